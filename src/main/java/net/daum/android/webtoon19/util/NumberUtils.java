/*
 * Formats integers with digit grouping.
 */
package net.daum.android.webtoon19.util;

import java.text.DecimalFormat;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = EBean.Scope.Singleton)
public class NumberUtils {

    private static final Logger logger = LoggerFactory.getLogger(NumberUtils.class);

    /**
     * With the #,### pattern, 1234567 becomes 1,234,567 in locales whose grouping separator is a
     * comma. If formatting fails, an empty string is returned.
     */
    public static String toCommaNumFormat(int num) {
        String returnStr = "";

        try {
            DecimalFormat df = new DecimalFormat("#,###");
            returnStr = df.format(num);
        } catch (Exception e) {

        }

        return returnStr;
    }

}
