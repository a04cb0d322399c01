package net.daum.android.webtoon19.service;

import org.androidannotations.annotations.EBean;

/**
 * 앱 정보 서비스. SettingActivity injects it; the version data itself is read in WebtoonApplication.
 */
@EBean
public class AppInfoService {
}
