// Stand-in for the chart library (a custom, obfuscated chart build): the bar chart's type.
package org.achartengine.a;

public enum c {
	STACKED
}
