/*
 * Plain holder for a playlist entry; fields start empty, not null.
 */
package com.TelraTec.musicmixer.mixer;

public class Track {
	public String id = "";
	public String name = "";
	public String path = "";
}
