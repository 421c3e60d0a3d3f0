package unnamed;

/**
 * What a ViewHolderBase is built with. Nothing reads more than its type.
 */
class ParentHolder {
}
