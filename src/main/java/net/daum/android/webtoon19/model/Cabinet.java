/*
 * Reads and changes a user's saved toon entries and their push settings through a static REST
 * client, with separate calls for webtoons and league toons. Lookups return the response's data
 * object as is; mutating calls return true only when that data equals "success", and any other or
 * null data gives false. Every call turns a RuntimeException from the client into a
 * WebtoonException.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.CabinetRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cabinet implements Serializable {

    private static final long serialVersionUID = -2936372601653747725L;

    private static final transient String SUCCESS_RESULT_CODE = "success";

    public int id;
    public String daumid;
    public String cabinetType;
    public Webtoon webtoon;
    public Leaguetoon leaguetoon;
    /**
     * Compared with "on" by findPushByWebtoonId; any other value, including "ON" or null, counts
     * as off.
     */
    public String androidPushOnOff;
    public String daumname;
    public String iosPushOnOff;
    public boolean isNew;
    public long lastUpdated;
	public String myPeopleOnOff;

    @RestClient
    private static CabinetRestClient cabinetRestClient;

    private static final transient Logger logger = LoggerFactory
            .getLogger(Cabinet.class);

    /**
     * Returns the response data unchanged, so the result may be null.
     */
    public static Cabinet findByWebtoonId(long webtoonId)
            throws WebtoonException {
        try {
            return cabinetRestClient.findByWebtoonId(webtoonId).data;
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static Cabinet findByLeaguetoonId(long leaguetoonId)
            throws WebtoonException {
        try {
            return cabinetRestClient.findByLeaguetoonId(leaguetoonId).data;
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    /**
     * Reuses the webtoon lookup and never returns null: true only when an entry exists and its
     * Android push flag is exactly "on".
     */
    public static Boolean findPushByWebtoonId(long webtoonId)
            throws WebtoonException {
        try {
            Cabinet cabinet = cabinetRestClient.findByWebtoonId(webtoonId).data;
            return cabinet != null
					&& ("on".equals(cabinet.androidPushOnOff));
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    /**
     * Takes a long id, while the league toon counterpart takes an int.
     */
    public static boolean create(long webtoonId) throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .create(webtoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean createByLeaguetoonId(int leaguetoonId)
            throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .createByLeaguetoonId(leaguetoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean remove(long webtoonId) throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .remove(webtoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean removeByLeaguetoonId(final int leaguetoonId)
            throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .removeByLeaguetoonId(leaguetoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    /**
     * Clears every entry in a single request rather than one id at a time.
     */
    public static boolean removeAll() throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .removeAll().data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    /**
     * Turns push on for a webtoon; pushRemove reverses it, and the leaguetoonPush pair does the
     * same for league toons.
     */
    public static boolean pushCreate(long webtoonId) throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .pushCreate(webtoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean leaguetoonPushCreate(long leagutoonId)
            throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .leaguetoonPushCreate(leagutoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean pushRemove(long webtoonId) throws WebtoonException {
        try {
            return SUCCESS_RESULT_CODE.equals(cabinetRestClient
                    .pushRemove(webtoonId).data);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }

    public static boolean leaguetoonPushRemove(long leagutoonId)
            throws WebtoonException {
        try {
            // Held in a local first, but the outcome matches the other mutators: true only for
            // "success".
            String returnValue = cabinetRestClient
                    .leaguetoonPushRemove(leagutoonId).data;
            return SUCCESS_RESULT_CODE.equals(returnValue);
        } catch (RuntimeException re) {
            throw new WebtoonException(re);
        }
    }
}
