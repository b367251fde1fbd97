/*
 * Lists the comic types as rows, with a check mark on the selected one. setComicType stores the
 * choice and redraws. Each row position is mapped to a type with ComicType.fromIndex and compared
 * against the selected type's ordinal, so positions and ordinals must line up.
 */
package cn.welbeno.ui.comiclib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.welbeno.base.model.ComicType;
import cn.welbeno.comicbang.R;

public class ComicTypeAdapter extends BaseAdapter {

	private ComicType selectedType = ComicType.COMIC_TYPE_ALL;

	public void setComicType(ComicType comicType) {
		selectedType = comicType;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// COMIC_TYPE_MAX acts as the count: rows cover ordinals 0 up to one below it, so it is
		// never listed.
		return ComicType.COMIC_TYPE_MAX.ordinal();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.type_item,
					null);
		}
		int selected = selectedType.ordinal();
		String typeName = ComicType.fromIndex(position).getName();
		TextView name = (TextView) convertView.findViewById(R.id.type_name);
		name.setText(typeName);
		View checkedMark = convertView.findViewById(R.id.selectmark);
		// The mark and the text's selected state are set on every bind, because a recycled row may
		// carry another row's state.
		if (position == selected) {
			checkedMark.setVisibility(View.VISIBLE);
			name.setSelected(true);
		} else {
			checkedMark.setVisibility(View.INVISIBLE);
			name.setSelected(false);
		}
		return convertView;
	}

}
