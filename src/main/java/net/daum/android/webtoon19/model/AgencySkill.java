/*
 * Serializable skill entry of an agency, holding an id, a code and a name, with no behavior.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

public class AgencySkill implements Serializable {

    private static final long serialVersionUID = -4267078188722121075L;

    public int id;
    public String code;
    public String name;
}
