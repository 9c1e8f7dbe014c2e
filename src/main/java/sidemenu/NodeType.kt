package sidemenu

/** Whether a menu entry opens something (LEAF) or holds sub-entries (BRANCH). */
enum class NodeType { LEAF, BRANCH }
