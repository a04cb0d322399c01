package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable pair of artist and genre lists, kept as ArrayList, the type joinArtistsPenName
 * accepts.
 */
public class Cartoon implements Serializable {

    private static final long serialVersionUID = -6460334018151398110L;

    public ArrayList<Artist> artists;
    public ArrayList<Genre> genres;
}
