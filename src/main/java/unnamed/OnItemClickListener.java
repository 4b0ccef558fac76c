package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener
{

	/**
	 * Implementations get the container and the clicked view; i and l carry caller-defined values.
	 */
	public void onItemClick(ViewGroup adapter, View component, int i, long l);
    
}
