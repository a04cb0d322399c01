package net.daum.android.webtoon19.dao;

import java.util.Arrays;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class GsonHttpTextMessageConverter extends GsonHttpMessageConverter {

    public GsonHttpTextMessageConverter() {
        // to deserialize the text html response body as JSON too
        setSupportedMediaTypes(Arrays.asList(new MediaType("application", "json", DEFAULT_CHARSET), MediaType.TEXT_HTML)); 
    }

}
