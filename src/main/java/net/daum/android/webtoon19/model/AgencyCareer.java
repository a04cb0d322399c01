/*
 * Serializable career line of an agency, with a factory that turns plain text lines into career
 * records.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class AgencyCareer implements Serializable {

    private static final long serialVersionUID = -1193282236261205119L;

    public int id;
    public int agencyId;
    public String description;

    /**
     * Never returns null: a null or empty input gives an empty list, and null, empty or
     * whitespace-only strings are skipped while order is kept. For ["A", " ", null, "B"] it
     * returns two careers, A then B, each with id and agencyId left at 0.
     */
    public static List<AgencyCareer> fromStrings(List<String> careerStrings) {
        List<AgencyCareer> careers = new ArrayList<AgencyCareer>();
        if (CollectionUtils.isNotEmpty(careerStrings)) {
            for (String careerString : careerStrings) {
                if (StringUtils.isNotBlank(careerString)) {
                    AgencyCareer career = new AgencyCareer();
                    career.description = careerString;
                    careers.add(career);
                }
            }
        }
        return careers;
    }
}
