/*
 * Binds each AffirmationItem to one row view, showing its title and, when its icon id is positive,
 * its icon with dark-gray text. The type field decides which child view ids are looked up in the
 * inflated row layout, so the layout passed as textViewResourceId must contain the matching pair.
 * Rows are reused through a ViewHolder stored as the view's tag. Any exception or OutOfMemoryError
 * while binding is logged, and null is returned in place of a row.
 */
package ru.drarovio.affirmations.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.drarovio.affirmations.R;
import ru.drarovio.affirmations.items.AffirmationItem;


public class ListArrayAdapter extends ArrayAdapter<AffirmationItem> {
	static final String TAG = "ListArrayAdapter";
	private List<AffirmationItem> items;
	private Context context;
	private int textViewResourceId;
	/**
	 * Read only when a row is inflated. A value of 0 looks up listItemText and listItemImage; any
	 * other value looks up listItemTextStatus and listItemImageIcon.
	 */
	public int type;

	public ListArrayAdapter(Context context, int textViewResourceId,
			List<AffirmationItem> items, int type) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.items = items;
		this.type = type;
		this.textViewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder v_holder;
			
			// A null convertView means there is no recycled row, so one is inflated and its child
			// lookups are cached, which lets later reuses skip findViewById.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				if(type == 0){
					convertView = vi.inflate(textViewResourceId, null);
		    		v_holder = new ViewHolder();
		    		v_holder.tv_text = (TextView)convertView.findViewById(R.id.listItemText);
		    		v_holder.iv_icon = (ImageView)convertView.findViewById(R.id.listItemImage);							
				}else{
					convertView = vi.inflate(textViewResourceId, null);
		    		v_holder = new ViewHolder();
		    		v_holder.tv_text = (TextView)convertView.findViewById(R.id.listItemTextStatus);
		    		v_holder.iv_icon = (ImageView)convertView.findViewById(R.id.listItemImageIcon);								
				}	     	    		
	    		convertView.setTag(v_holder);
			} else {	
				// Reused rows carry the ViewHolder that was attached when they were inflated.
				v_holder = (ViewHolder)convertView.getTag();				
			}
			AffirmationItem item = items.get(position); 
	    	v_holder.tv_text.setText(item.title);
	    	// An icon_id of 0 or below skips both calls, so the image and the text color stay as
	    	// the row last had them.
	    	if (item.icon_id > 0){
	    		v_holder.iv_icon.setImageResource(item.icon_id);
		    	v_holder.tv_text.setTextColor(Color.DKGRAY);	    		
	    	}    	

		    return convertView;	
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
			return null;	
		} catch (Exception e) {	
			Log.e(TAG, e.getLocalizedMessage(), e);
			return null;          
		} catch(OutOfMemoryError e){	
				Log.e(TAG, "Out of memory error :(", e);	
	     		return null;	
	     }

	}
	private class ViewHolder
	{
		TextView tv_text;
		ImageView iv_icon;
	}


}
