package unnamed;

/** Stand-in for the maker's ad SDK policy object of an ad request. */
public class AdConfigChecker {
}
