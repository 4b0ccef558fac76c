package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener
{

	/**
	 * Implementations get the container and the clicked view; position and id carry caller-defined values.
	 */
	public void onItemClick(ViewGroup parent, View view, int position, long id);
    
}
