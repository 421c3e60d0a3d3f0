package unnamed;

/**
 * Base of DelegatingWrapper: holds the ParentHolder it is built with. Nothing else uses it.
 */
class ViewHolderBase {

    final ParentHolder parentHolder;

    ViewHolderBase(ParentHolder parentHolder) {
        this.parentHolder = parentHolder;
    }
}
