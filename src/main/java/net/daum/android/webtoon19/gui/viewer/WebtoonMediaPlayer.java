package net.daum.android.webtoon19.gui.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;

import net.daum.android.webtoon19.GlobalSettings_;

/**
 * MultiViewer 배경음악을 재생해주는 클래스로 
 * MediaPlayer를 상속받아 시스템 벨소리 모드 변경과 토글/재생 요청을 감지한다.
 */

public class WebtoonMediaPlayer extends MediaPlayer {
	
	/**
	 * Both actions read the boolean extra "isChecked", which is taken as true when absent.
	 */
	public static final String INTENT_ACTION_MEDIA_TOGGLE = 
			"net.daum.android.webtoon19.gui.viewer.WebtoonMediaPlayer.toggle";
	
	public static final String INTENT_ACTION_MEDIA_PLAY = 
			"net.daum.android.webtoon19.gui.viewer.WebtoonMediaPlayer.play";
	
	/** control activity */
	Context context; 
	AudioManager audioManager;
	GlobalSettings_ settings;
	private WebtoonMediaPlayerListener listener;
	/** 토글로 인한 중지 여부 */
	private boolean isPlayed = false;
	
	private static final String TAG = WebtoonMediaPlayer.class.getSimpleName();
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			//시스템 벨소리 모드 변경
			if (AudioManager.RINGER_MODE_CHANGED_ACTION
					.equals(intent.getAction())) {
				// A missing extra defaults to 0, which equals RINGER_MODE_SILENT and therefore
				// mutes. Vibrate and normal modes both restore full volume.
				if (intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, 0) == AudioManager.RINGER_MODE_SILENT) {
					setVolume(0, 0);
				} else {
					setVolume(1, 1);
				}
			}
			
			//토글 설정할 경우
			if (WebtoonMediaPlayer.INTENT_ACTION_MEDIA_TOGGLE.equals(intent.getAction())){
				boolean isChecked = intent.getBooleanExtra("isChecked", true);
				
				// isPlayed marks a pause caused by the toggle. start() refuses to play while it is
				// set, so it must be cleared before calling start().
				if(!isChecked && isPlaying()) {
					isPlayed = true;
					pause();
				}
				else if(isChecked && isPlayed) {
					isPlayed = false;
					start();
				}
			}
			
			//재생 설정할 경우
			if (WebtoonMediaPlayer.INTENT_ACTION_MEDIA_PLAY.equals(intent.getAction())){
				boolean isChecked = intent.getBooleanExtra("isChecked", true);
				
				// A play request still does nothing while an earlier toggle pause has left
				// isPlayed set.
				if(!isChecked && isPlaying()) {
					pause();
				}
				else if(isChecked) {
					start();
				}
			}
		}
	};
	
	/**
	 * WebtoonMediaPlayer 생성 및 초기화
	 * @param context WebtoonMediaPlayerListener를 구현한 context
	 */
	public WebtoonMediaPlayer(Context context){
		// context must implement WebtoonMediaPlayerListener, or the cast at the end of the
		// constructor throws.
		super();
		
		// Keeps the CPU awake while playing. This needs the WAKE_LOCK permission.
		setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
		
		//init
		this.context = context;
		settings = new GlobalSettings_(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		//register receiver
        IntentFilter ringerModeFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ringerModeFilter.addAction(INTENT_ACTION_MEDIA_TOGGLE);
        ringerModeFilter.addAction(INTENT_ACTION_MEDIA_PLAY);
        // Registered on the given context. release() must be called to unregister it, and calling
        // release() twice makes unregisterReceiver throw.
        context.registerReceiver(receiver, ringerModeFilter);
        
        //set listener
		setListener((WebtoonMediaPlayerListener)context);
	}

	public void setListener(WebtoonMediaPlayerListener listener) {
		this.listener = listener;
	}
	/**
	 * MediaPlayer 초기화 setDataSource, setLooping
	 * 
	 * @param fileAbsolutePath	music file name
	 * @param isLooping		loop playing
	 */
	public void init(String fileAbsolutePath, boolean isLooping) {
		// Without a listener, prepare() runs synchronously on the caller's thread.
		init(fileAbsolutePath, isLooping, null);
	}
	
	/**
	 * MediaPlayer 초기화 setLooping, setDataSource
	 * 
	 * @param fileAbsolutePath	music file name
	 * @param isLooping		loop playing
	 * @param onPreparedListener 지정하면 비동기로 prepare한다
	 */
	public void init(String fileAbsolutePath, boolean isLooping, OnPreparedListener onPreparedListener){
		// An IOException is only logged, leaving the player unprepared.
		try {
			setDataSource(fileAbsolutePath);
			
			setLooping(isLooping);
			
			if(onPreparedListener!=null)
			{
				setOnPreparedListener(onPreparedListener);
				prepareAsync();
			}
			else {
				prepare();
			}

		} catch (IOException e){
			Log.e(TAG, "WebtoonMediaPlayer IOException");
			e.printStackTrace();
		} 
	}
	
	/**
	 * 무음모드, 사용자 설정 환경 체크 후 미디어 플레이어 시작
	 */
	@Override
	public void start() {
		// Silent mode notifies the listener and mutes, but playback can still start.
		if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			listener.onPlayerRingerModeSlient();
			setVolume(0, 0);
		}
		
		//set play option
		if(settings.usingMultiViewerSoundEffect().get() && !isPlayed) {
			super.start();
		}
	}
	
	/**
	 * 미디어 플레이어 UnRegister Receiver
	 */
	@Override
	public void release(){
		// Unregistered before releasing so no broadcast reaches a released player.
		context.unregisterReceiver(receiver);
		
		super.release();
	}
}
