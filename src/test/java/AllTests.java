import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The tests share one running game, so they run in this order: the first start, then the rest,
 * then the exit, which ends the MIDlet.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({ StartTest.class, FontTest.class, MenuTest.class, TripTest.class, ExitTest.class })
public class AllTests
{
}
