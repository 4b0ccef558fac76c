package unnamed;

/**
 * One cell of the music carousel: its size, caption, the model it shows (null for a padding cell)
 * and its index among the real items.
 */
public class GridItem {
    public int width;
    public int height;
    public String title;
    public Object data;
    public int id;

    public GridItem(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
