/*
 * Builds the list fragment's view tree in code so callers can swap in their own progress, empty
 * and list views before the view is created. onCreateView stacks a hidden progress container and a
 * list container in one FrameLayout. It tags them with ids read by reflection from ListFragment's
 * private constants, so ListFragment finds them by those ids. Any view left unset gets a default,
 * which is stored back into its field and reused on later view creations. Each view is detached
 * from its old parent before being added again. The progress image's size depends on the screen
 * height in dp.
 */
package net.daum.android.webtoon19.gui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.daum.android.webtoon19.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomListFragment extends ListFragment {
    private static final Logger logger = LoggerFactory.getLogger(CustomListFragment.class);

    /**
     * Fallback ids that stay in use only if the matching reflective lookup below fails.
     */
    private static int INTERNAL_EMPTY_ID = 0x00ff0001;
    private static int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    private static int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

    // ListFragment 내부 id 값을 리플렉션으로 가져온다.
    static {
        Field field = null;
        try {
            // Each lookup has its own try, so one missing field leaves only that id at its
            // fallback. getInt ignores its object argument because the field is static.
            field = ListFragment.class.getDeclaredField("INTERNAL_EMPTY_ID");
            field.setAccessible(true);
            INTERNAL_EMPTY_ID = field.getInt(INTERNAL_EMPTY_ID);
            field.setAccessible(false);
        } catch (Throwable e) {
            logger.debug("여기서 문제가 발생하면 치명적인 것입니다!", e);
        }
        try {
            field = ListFragment.class.getDeclaredField("INTERNAL_PROGRESS_CONTAINER_ID");
            field.setAccessible(true);
            INTERNAL_PROGRESS_CONTAINER_ID = field.getInt(INTERNAL_PROGRESS_CONTAINER_ID);
            field.setAccessible(false);
        } catch (Throwable e) {
            logger.debug("여기서 문제가 발생하면 치명적인 것입니다!", e);
        }
        try {
            field = ListFragment.class.getDeclaredField("INTERNAL_LIST_CONTAINER_ID");
            field.setAccessible(true);
            INTERNAL_LIST_CONTAINER_ID = field.getInt(INTERNAL_LIST_CONTAINER_ID);
            field.setAccessible(false);
        } catch (Throwable e) {
            logger.debug("여기서 문제가 발생하면 치명적인 것입니다!", e);
        }
    }

    /**
     * Null means a default is built in onCreateView and kept here, so the same instance is reused
     * when the view is created again.
     */
    private View progressView;
    private TextView emptyView;
    private View listView;

    /**
     * Takes effect only at the next onCreateView, which replaces the view's id with
     * android.R.id.list.
     */
    public void setCustomListView(ListView listView) {
        this.listView = listView;
    }

    public void setCustomProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void setCustomEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();

        FrameLayout root = new FrameLayout(context);

        // ------------------------------------------------------------------

        // 프로그래스 뷰 영역
        LinearLayout pframe = new LinearLayout(context);
        // Starts GONE; ListFragment switches between this container and the list container by
        // looking up these ids.
        pframe.setId(INTERNAL_PROGRESS_CONTAINER_ID);
        pframe.setOrientation(LinearLayout.VERTICAL);
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        // The default is a rotating image. Its animation is started once, when it is built.
        if (progressView == null) {
            // 프로그래스 뷰가 없는 경우 기본 프로그래스 뷰로 보여준다.
            ImageView iv = new ImageView(context);

            // 프로그래스 이미지 (회전하는)
            iv.setImageResource(R.drawable.loading_01);
            // 회전 애니메이션
            Animation rotating = AnimationUtils.loadAnimation(getActivity(), R.anim.rotation_for_loading_01);
            iv.startAnimation(rotating);

            progressView = iv;
        }

        // 뷰는 부모가 하나이기 때문에, 이전에 붙어있는 부모가 없는지 확인해서 떼는 작업 필요
        ViewGroup prevPframe = (ViewGroup) progressView.getParent();
        if (prevPframe != null) {
            prevPframe.removeView(progressView);
        }
        
        // 화면 높이(dp)에 따라 프로그래스 이미지 크기를 정한다.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pixels = dm.heightPixels;
        float density = dm.density;
        // The dp value is truncated to an int. For example, 1280 px at density 2.0 is 640 dp and
        // takes the larger size; 800 px at density 1.5 is 533 dp and takes the smaller size.
        int dp = (int)(pixels / density);
        
        int heightSize = 0;
        int widthSize = 0;
        
        // 디바이스 높이가 640dp 미만일 경우는 
        // 약간 다르게
        if (dp < 640) {
            logger.debug("#640 이하");
            heightSize = getResources().getDimensionPixelSize(R.dimen.common_progress_image_height_480);
            widthSize = getResources().getDimensionPixelSize(R.dimen.common_progress_image_width_480);
        } else {
            logger.debug("#640 이외");
            heightSize = getResources().getDimensionPixelSize(R.dimen.common_progress_image_height);
            widthSize = getResources().getDimensionPixelSize(R.dimen.common_progress_image_width);
        }
        
        pframe.addView(progressView, new FrameLayout.LayoutParams(widthSize,heightSize));
        //----------------------------------------------------------------------
        root.addView(pframe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        FrameLayout lframe = new FrameLayout(context);
        lframe.setId(INTERNAL_LIST_CONTAINER_ID);

        TextView tv = null;
        if (emptyView == null) {
            tv = new TextView(getActivity());
            // 텍스트도 가운데~
            tv.setGravity(Gravity.CENTER);
            emptyView = tv;
        }

        // Any id a custom empty view already had is overwritten, because ListFragment finds its
        // empty view only by this id.
        emptyView.setId(INTERNAL_EMPTY_ID);

        // 뷰는 부모가 하나이기 때문에, 이전에 붙어있는 부모가 없는지 확인해서 떼는 작업 필요
        ViewGroup prevEmptyView = (ViewGroup) emptyView.getParent();
        if (prevEmptyView != null) {
            prevEmptyView.removeView(emptyView);
        }

        // The empty view and the list both fill lframe, and the list is added after it so it sits
        // on top.
        lframe.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        ListView lv = null;
        if (listView == null) {
            lv = new ListView(getActivity());
            lv.setDrawSelectorOnTop(false);
            listView = lv;
        }

        // ListFragment needs a ListView with this exact id inside the returned view, or it fails
        // when it looks for its list.
        listView.setId(android.R.id.list);

        // 뷰는 부모가 하나이기 때문에, 이전에 붙어있는 부모가 없는지 확인해서 떼는 작업 필요
        ViewGroup prevLv = (ViewGroup) listView.getParent();
        if (prevLv != null) {
            prevLv.removeView(listView);
        }

        lframe.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        root.addView(lframe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // The full-size params are set on the root directly, because it is returned without being
        // attached to the container.
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        return root;
    }

}
