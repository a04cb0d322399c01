/*
 * Holds one image of a league episode as plain fields: size, address, media type, order, owning
 * episode id and two key values.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class LeaguetoonEpisodeImage implements Serializable {
	private static final long serialVersionUID = 552411242200343852L;
	
	public int id;
	public int height;
	public String url;
	public String mediaType;
	public String name;
	public int imageOrder;
	public int leaguetoonEpisodeId;
	public int width;
	public byte[] encryptKey;
	public long size;
	public String keyEncryptKey;
}
