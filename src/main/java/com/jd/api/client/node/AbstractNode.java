/*
 * Resolves child nodes by dotted path name, reusing nodes already held by NodeRegistry and having
 * the subclass build missing ones through createNode.
 */
package com.jd.api.client.node;

/**
 * API节点抽象类。
 */
abstract class AbstractNode implements Node {
	/**
	 * 判断一个字符串是否为空。
	 *
	 * @param target
	 * 				字符串对象。
	 * @return
	 * 				返回<span style="color:red;">true</span>表述字符串为空，否则不为空。
	 */
    private static boolean isBlank(final String target) {
        if (target == null) {
            return true;
        }
        for (int i = 0, length = target.length(); i < length; i++) {
            if (!Character.isWhitespace(target.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
	/* (non-API)
	 * @see com.jd.api.sdk.client.internal.node.Node#resolve(java.lang.String)
	 */
    @Override
    public final Node resolve(final String nodeName) {
    	
    	// 如果节点名称为空。
        if (isBlank(nodeName)) {
            // A null or whitespace-only name resolves to this node itself.
            return this;
        }

        // 如果父节点名称为空。
        String parentName = this.getName();
        if (isBlank(parentName) || NodeRegistry.getRoot() == this) {
            // Children of the root or of an unnamed node take the bare name. E.g. the root
            // resolving b gives b, while a node named a gives a.b.
            parentName = nodeName;
        }
        // 构建节点名称，小数点用来分割父子节点：
        else {
            parentName = parentName + "." + nodeName;
        }

        // 是否已经被创建：
        Node node = NodeRegistry.getNodes().get(parentName);
        if (node != null) {
            return node;
        }

        // 创建节点：
        final Node nodeTemp = this.createNode(parentName);

        // 缓存节点：
        node = NodeRegistry.getNodeCache().putIfAbsent(parentName, nodeTemp);

        // putIfAbsent returns the entry already stored under that name, so if one exists, it is
        // returned and the newly created node is dropped.
        return (node != null ? node : nodeTemp);
    }
    
    /**
     * 创建一个子节点。
     *
     * @param nodeName
     * 				节点名称。
     * @return
     * 				返回子节点。
     */
    protected abstract Node createNode(final String nodeName);
}
