// Stand-in for Google Mobile Ads' initialisation status; it carries nothing.
package s2;

public class b_2 {
}
