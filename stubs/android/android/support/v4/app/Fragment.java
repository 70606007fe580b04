package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which no registry here serves: Glide 3.7.0
 * names it in its API, so javac needs the class. The app uses AndroidX fragments and never
 * hands Glide one of these.
 */
public class Fragment {
}
