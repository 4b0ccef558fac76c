package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.app.kit.views.AS;

import com.nortetia.atvchannel.databinding.ViewLeftmenuItemBinding;
import com.nortetia.atvchannel.model.LeftMenuInfo;

/**
 * Presents a LeftMenuInfo as a row of MainActivity's left menu: its icon and label.
 */
public class MenuItemPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewLeftmenuItemBinding binding = ViewLeftmenuItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // MainActivity sizes the grid as the row count times AS.px(60f), so each row takes that height.
        binding.getRoot().getLayoutParams().height = AS.px(60f);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        LeftMenuInfo info = (LeftMenuInfo) item;
        ViewLeftmenuItemBinding binding = ((ViewHolder) holder).binding;
        binding.imageView.setImageResource(info.icon);
        binding.textView.setText(info.title);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        public final ViewLeftmenuItemBinding binding;

        public ViewHolder(ViewLeftmenuItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
