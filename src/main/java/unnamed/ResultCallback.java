/*
 * Single-method callback that is handed a LoadResult.
 */
package unnamed;

public interface ResultCallback
{
	void onResult(LoadResult result);
}
