package net.daum.android.webtoon19.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 'yyyyMMdd' 로 되어있는 날짜를 날짜 구분문자로 나눈 날짜 포멧 리턴
	 * 
	 * @param dateStr 'yyyyMMdd' 포멧으로 되어있는 날짜 정보
	 * @param delim   구분문자
	 * @return
	 */
	public static String getFormattedDate(final String dateStr, final String delim) {
		// "20121119" with "-" gives "2012-11-19". Characters after the eighth are ignored. Null or
		// shorter input gives "".
		String returnStr = "";
		
		try {
			returnStr = dateStr.substring(0, 4) + delim + dateStr.substring(4, 6) + delim + dateStr.substring(6, 8);
		}catch(Exception e) {
			
		}
		return returnStr;
	}
	
	
	/**
	 * DateInfo 클래스정보가 range 이내의 시간으로 부터 있는지 체크
	 * @param d : 비교일
	 * @param range : 체크범위 (현재시간(시분초밀리까지) 기준으로 체크영역의 day 타임정보를 변환후 체크 Date.before()함수 사용하면 시분초 밀리초 까지 비교하므로..) 
	 * @return 
	 * 비교일이 범위보다 크면 true 
	 */
	public static boolean isInDaysFromNow (Date d , int range ){
		// The window keeps the current time of day: with range 7 at 15:00, only dates after 15:00
		// seven days ago count. A date exactly on that boundary, or a null date, gives false.
		boolean result =false;
		if(d!=null){
		
			Calendar checkTime= Calendar.getInstance();
			checkTime.add(Calendar.DAY_OF_MONTH, (-1 *range ));
			if(checkTime.getTimeInMillis() < d.getTime()){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 'yyyyMMddHHmmss' 로 되어있는 시작날짜와 끝날짜를 받아 현재 날짜가 시작날짜와 끝날짜 사이에 있는지 반환한다.
	 * 
	 * @param startDate
	 * @param endDate
	 * @return 현재 날짜가 시작날짜와 끝날짜 사이에 있다면 true, 아니면 false
	 */
	public static boolean isInDayFromDates (String startDate , String endDate ){
		boolean result =false;
		// Both ends are inclusive. A null or unparsable date throws inside the try and yields
		// false.
		if("".equals(startDate)==false && "".equals(endDate)==false){
			try{
				// The current time goes through the same format and parse path as the bounds, so
				// all three are read in the same zone at one-second precision.
				long currentTime = getMillSec(getCurrentDateTime());
				long startTime = getMillSec(startDate);
				long endTime = getMillSec(endDate);
				if(currentTime >= startTime && currentTime <= endTime){
					result = true;
				}
			}catch(Exception e){
				
			}
		}
		return result;
	}
	
	
	/**
	 * 서버에서 받은 마지막 결제정보의 날짜및시간 문자열을 변환함
	 * @param nDate 
	 * @return
	 */
	public static String getFormattedPurchaseDate(String nDate ){
		// "20140305143000" gives "14.03.05 14:30". Input shorter than 12 characters gives "".
		String result ="";
		try{
			StringBuilder sb = new StringBuilder(); 
			sb.append(nDate.substring(2, 4)); 	// 년
			sb.append(".");
			sb.append(nDate.substring(4, 6));	// 월
			sb.append(".");
			sb.append(nDate.substring(6, 8)); 	// 일
			sb.append(" ");
			sb.append(nDate.substring(8, 10));	// "시"
			sb.append(":");
			sb.append(nDate.substring(10, 12));	// "분"
			result = sb.toString();
		}catch(Exception e){
			
		}
		return result;
	}
	
	
	/**
	 * 쿠폰 날짜 문자열을 'yy.MM.dd' 형태로 변환함
	 * @return
	 */
	public static String getFormattedCouponDate(String nDate ){
		// "20140305" gives "14.03.05". Shorter input gives "".
		String result ="";
		try{
			StringBuilder sb = new StringBuilder(); 
			sb.append(nDate.substring(2, 4)); 	// 년
			sb.append(".");
			sb.append(nDate.substring(4, 6));	// 월
			sb.append(".");
			sb.append(nDate.substring(6, 8)); 	// 일
			result = sb.toString();
		}catch(Exception e){
			
		}
		return result;
	}
	
	
	/**
	 * 순위 변경날짜  
	 * @return
	 */
	public static String getFormattedRankingDate(String nDate ){
		// "20140305" gives "2014.03.05", keeping all four year digits.
		String result ="";
		try{
			StringBuilder sb = new StringBuilder(); 
			sb.append(nDate.substring(0, 4)); 	// 년
			sb.append(".");
			sb.append(nDate.substring(4, 6));	// 월
			sb.append(".");
			sb.append(nDate.substring(6, 8)); 	// 일
			result = sb.toString();
		}catch(Exception e){
			
		}
		return result;
	}
	
	
	
	/**
	 * 'yyyyMMddHHmmss' 문자열을 시간으로 변환하여 millisecond 로 반환한다.
	 * 
	 * @param date
	 * @return
	 */
	public static long getMillSec(String date) {
		Locale defalutLocale = new Locale("Korean", "Korea");
		Calendar cal = Calendar.getInstance(defalutLocale);
		
		// Parsed in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date dateFormatDate = null;		
		try {
			dateFormatDate = sdf.parse(date);
		} catch (ParseException e) {
		}
		cal.setTime(dateFormatDate);
       
		Date tempDate =  new Date(cal.getTime().getTime());
        return tempDate.getTime();
	}
	
	/**
	 * 현재시간을  "yyyyMMddHHmmss" 형태로 반환하는 함수 
	 * @return String date
	 */
	public static String getCurrentDateTime(){
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ( "yyyyMMddHHmmss", Locale.KOREA );
		Date currentTime = new Date ( );
		
		String date = mSimpleDateFormat.format ( currentTime );
		
		return date;
	}
	
	
	/**
	 * 두 시간 사이에 현재 시간이 들어오는지 체크 하는 함수 
	 * @param 종료일짜정보 , 서버의 현재 시간
	 * @return 종료일짜정보 - 현재시간 이 0보다 크면 살아잇는 쿠폰이므로 true
	 */
	public static boolean isValidLeftTime(long endDayTimeInfo , long serverTime ){
		
		boolean returnValue =false;
		
		// Only the sign matters: true when the end is strictly after the server time.
		double d_remain_time = ((double) ( endDayTimeInfo - serverTime )) / 24 / 60 / 60/ 1000;
		if(d_remain_time >0){
			returnValue =true;
		} 
		
		return returnValue;
	}
	
	
	public static String getLeftTimeFormatted(long endDayTimeInfo , long serverTime ){
		int remain_day = 0;
		int remain_hour = 0;
		int remain_minute = 0;
		// A difference of 90,061,000 ms is about 1.0424 days, which gives "1일 1시간 1분 남음". A
		// negative difference, or one under a minute, gives "사용 완료".
		double d_remain_time = ((double) ( endDayTimeInfo - serverTime )) / 24 / 60 / 60/ 1000;
		if(d_remain_time >0){
		
			remain_day = (int) d_remain_time;
			remain_hour = (int) ((d_remain_time - remain_day) * 24);
			remain_minute = (int) (((d_remain_time - remain_day) * 24 - remain_hour) * 60);
			int remain_second = (int) (((((d_remain_time - remain_day) * 24 - remain_hour) * 60) - remain_minute) * 60);
	        
		}
		
		String diffTime ="";
        if ( remain_day != 0 || remain_hour != 0 || remain_minute != 0) {
        	diffTime =  remain_day + "일 " + remain_hour + "시간 " + remain_minute+"분 남음";
		} else {
			diffTime =  "사용 완료";
		}
		
        return diffTime ;
	}
	
	
	/**
	 * año,mes,día --> año,mes,día-1 
	 *        2012,11,19 --> 2012,11,18 
	 * @param formattedMDate
	 * @return
	 */
	public static String getYesterDay(String formattedMDate ){
		
		// After dashes are removed, the input must match yyyyMMddHHmmss. "20121119120000" gives
		// "20121118120000" by subtracting exactly 24 hours. A parse failure gives "".
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");  
		String chStart ="";
		if(formattedMDate!=""){
			chStart = formattedMDate.replaceAll("-", "");
			
			try {   
                // 시작일
                Date start = df.parse(chStart);
                long yesterdayMillis = start.getTime()-(1000*60*60*24);
                Date yesterday = new Date(yesterdayMillis);
                chStart = df.format(yesterday);
            } catch (ParseException e) {
                e.printStackTrace();
                chStart ="";
            }   
		} 
		
		return chStart ;
	}

}
