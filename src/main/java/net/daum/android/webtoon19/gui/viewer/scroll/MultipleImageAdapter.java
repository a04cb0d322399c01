/*
 * Base adapter that keeps a list of Image entries, tells registered DataSetObservers when it
 * changes, and leaves building each entry's view to subclasses.
 */
package net.daum.android.webtoon19.gui.viewer.scroll;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

import java.util.ArrayList;

import net.daum.android.webtoon19.gui.viewer.HasImage;
import net.daum.android.webtoon19.model.Image;

public abstract class MultipleImageAdapter<V extends View & HasImage>{
	private Context context;
	private DataSetObservable mObservable = new DataSetObservable();
	protected ArrayList<Image> images = new ArrayList<Image>();
	
	public MultipleImageAdapter(Context context){
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}
	
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}
	
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
	
	/**
	 * Copies the given entries into its own list, so later changes to the caller's list are not
	 * seen; observers are notified after every call, even with an empty list.
	 */
	public void setImages(ArrayList<Image> images) {
		this.images.clear();
		this.images.addAll(images);
		notifyDataSetChanged();
	}
	
	public Image getImage(int i) {
		return images.get(i);
	}
	
	public int getCount() {
		return images==null ? 0 : images.size();
	}

	/**
	 * Linear search by id; returns the first matching position, or -1 when the argument is null or
	 * no id matches.
	 */
	public int getImagePosition(Image image) {
		if (images == null || image == null) return -1;
		for(int i=0;i<images.size();i++) {
			Image item = images.get(i);
			if (item.id == image.id) return i;
		}
		return -1;
	}
	
	abstract public V getView(Image image);
}
