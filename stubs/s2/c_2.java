// Stand-in for Google Mobile Ads' initialisation listener.
package s2;

public interface c_2 {
    void a(b_2 initializationStatus);
}
