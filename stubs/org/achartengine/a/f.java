// Stand-in for the chart library (a custom, obfuscated chart build): the point marker's style.
package org.achartengine.a;

public enum f {
	CIRCLE
}
