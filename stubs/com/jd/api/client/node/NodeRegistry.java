// Stand-in for the JD open API SDK's node registry: no root, and one cache of nodes by name.
package com.jd.api.client.node;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class NodeRegistry {
	private static final ConcurrentMap<String, Node> NODES = new ConcurrentHashMap<String, Node>();

	static Node getRoot() {
		return null;
	}

	static ConcurrentMap<String, Node> getNodes() {
		return NODES;
	}

	static ConcurrentMap<String, Node> getNodeCache() {
		return NODES;
	}
}
