// Empty stand-in for the support library's Fragment, which Glide 3.8.0's with(...) overloads name.
package android.support.v4.app;

public class Fragment {
}
