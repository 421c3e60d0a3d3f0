/*
 * Passes its ParentHolder straight to ViewHolderBase and adds no behaviour of its own.
 */
package unnamed;

class DelegatingWrapper extends ViewHolderBase {

    public DelegatingWrapper(ParentHolder parentHolder) {
        super(parentHolder);
    }
}
