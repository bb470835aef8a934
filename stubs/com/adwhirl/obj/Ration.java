// Stand-in for AdWhirl's Ration (ad mediation SDK, not rebuilt): one ad network's entry, with the
// two fields the adapters read.
package com.adwhirl.obj;

public class Ration {
	public String key;
	public String name;
}
