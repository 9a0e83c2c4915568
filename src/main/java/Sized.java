/**
 * Lets implementing types report their size as an integer through one method.
 */
public interface Sized {
    int getSize();
}
