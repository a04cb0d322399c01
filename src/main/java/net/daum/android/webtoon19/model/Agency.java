/*
 * Serializable holder of an agency profile with public fields and no behavior; its artist can
 * point back to an agency, a cycle Java serialization handles.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.List;

public class Agency implements Serializable {

    private static final long serialVersionUID = -7892998954383310505L;

    public int id;
    public Artist artist;
    public List<AgencyCareer> careers;
    public List<AgencySkill> skills;
    public String introduction;
    public List<Leaguetoon> leaguetoons;
    public String portfolioUrl;
}
