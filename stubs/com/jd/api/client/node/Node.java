// Stand-in for the JD open API SDK's named node, which AbstractNode implements.
package com.jd.api.client.node;

public interface Node {
	String getName();

	Node resolve(String nodeName);
}
