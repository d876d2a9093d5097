/**
 * Frame counter that MainCanvas creates; nothing reads it yet.
 */
public class FPS
{
}
