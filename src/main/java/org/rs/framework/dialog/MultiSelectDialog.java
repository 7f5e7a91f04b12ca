/*
 * Shows a dialog with one checkbox per CodeTableModel plus a select-all box, with every box
 * checked at first. Pressing OK gathers the id and name of each checked model and passes them,
 * with the dialog id, to the registered listener, then dismisses the dialog; Cancel cancels it.
 * checkboxMap links each model to its box and is read by the click, select-all and setCheckedList
 * handlers, so it must be rebuilt whenever the rows are.
 */
package org.rs.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.rs.framework.R;
import org.rs.framework.logging.RsLogger;
import org.rs.framework.model.CodeTableModel;
import org.rs.framework.util.StringUtil;

/**
 * 
 * Multiple selection dialog.
 * 
 * 
 */
public class MultiSelectDialog extends Dialog implements OnClickListener,
		OnCheckedChangeListener {

	private static RsLogger log = RsLogger.getLogger();

	/**
	 * Starts empty, so a null list from a constructor yields a dialog with no rows.
	 */
	private ArrayList<CodeTableModel> dataList = new ArrayList<CodeTableModel>();
	/**
	 * HashMap order, not dataList order, sets the order of the ids and names handed to the
	 * listener; keys rely on CodeTableModel's equals and hashCode.
	 */
	private HashMap<CodeTableModel, CheckBox> checkboxMap = new HashMap<CodeTableModel, CheckBox>();
	/**
	 * Passed back to the listener so one callback can tell several dialogs apart.
	 */
	private int dialogId;
	private Context context;

	private LinearLayout layoutContent;
	private CheckBox boxAll;
	private Button btnOk;
	private Button btnCancel;
	private DialogInterface.OnCancelListener cancelListener;
	private OnMultiSelectDialogOkLisenter onOklistener;

	public MultiSelectDialog(Context context, int dialogId, int theme,
			ArrayList<CodeTableModel> dataList) {
		super(context, theme);

		this.context = context;
		this.dialogId = dialogId;
		if (dataList != null) {
			this.dataList = dataList;
		}
		// init runs after the fields are set because fill reads context and dataList.
		init();
	}

	public MultiSelectDialog(Context context, int dialogId,
			ArrayList<CodeTableModel> dataList) {
		super(context);

		this.context = context;
		this.dialogId = dialogId;
		if (dataList != null) {
			this.dataList = dataList;
		}
		init();
	}

	public MultiSelectDialog(Context context, int dialogId,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,
			ArrayList<CodeTableModel> dataList) {
		super(context, cancelable, cancelListener);

		this.context = context;
		this.dialogId = dialogId;
		this.cancelListener = cancelListener;
		if (dataList != null) {
			this.dataList = dataList;
		}
		init();
	}

	/**
	 * A null list is ignored. Otherwise the content is rebuilt through fill().
	 */
	public void setData(ArrayList<CodeTableModel> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
			checkboxMap.clear();
			fill();
		}
	}

	private void init() {
		// Must come before setContentView in fill, as Android requires window features to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fill();
	}

	/**
	 * setContentView replaces the whole layout, so each call starts from fresh rows. The caller
	 * must clear checkboxMap first, as setData does, or boxes from the old layout would stay in
	 * it.
	 */
	private void fill() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
		this.setCancelable(true);
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Offsets the window 10 pixels vertically from its gravity position.
		lp.y = 10;
		this.getWindow().setAttributes(lp);

		setContentView(R.layout.dialog_multi_selection);

		layoutContent = (LinearLayout) this.findViewById(R.id.layoutContent);
		boxAll = (CheckBox) this.findViewById(R.id.boxAll);
		btnOk = (Button) this.findViewById(R.id.btnOk);

		btnCancel = (Button) this.findViewById(R.id.btnCancel);

		// Checked before the listener is attached, so this does not trigger onCheckedChanged.
		boxAll.setChecked(true);

		boxAll.setOnCheckedChangeListener(this);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		View view = null;
		for (CodeTableModel data : dataList) {
			view = inflater.inflate(R.layout.dialog_multi_selection_item, null);
			CheckBox box = (CheckBox) view.findViewById(R.id.box);
			TextView txt = (TextView) view.findViewById(R.id.txt);
			box.setChecked(true);
			checkboxMap.put(data, box);
			txt.setText(data.name);
			layoutContent.addView(view);

		}
	}

	/**
	 * Interface definition for a callback to be invoked when ok button is
	 * clicked on.
	 */
	public interface OnMultiSelectDialogOkLisenter {
		public void onMultiSelectDialogOk(int dialogId, ArrayList<String> ids,
				ArrayList<String> names);
	}

	@Override
	public void onClick(View view) {
		log.verbose("onClick()...");
		// Without a listener, OK does nothing and the dialog stays open.
		if (view.getId() == R.id.btnOk) {
			if (onOklistener != null) {
				Iterator<Entry<CodeTableModel, CheckBox>> it = checkboxMap
						.entrySet().iterator();

				CheckBox checkbox = null;
				CodeTableModel model = null;
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();

				while (it.hasNext()) {
					Entry<CodeTableModel, CheckBox> entry = it.next();
					checkbox = entry.getValue();
					model = entry.getKey();
					// ids and names are filled together, so index i of each refers to the same
					// model.
					if (checkbox.isChecked()) {
						ids.add(model.id);
						names.add(model.name);
					}
				}
				onOklistener.onMultiSelectDialogOk(dialogId, ids, names);
				dismiss();
			}
		} else if (view.getId() == R.id.btnCancel) {
			// cancel() calls the cancel listener that the constructor registered
			cancel();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling select-all forces every item box to match. Item boxes have no listener, so
		// unchecking one leaves select-all as it is.
		if (buttonView.isChecked()) {
			Iterator<Entry<CodeTableModel, CheckBox>> it = checkboxMap
					.entrySet().iterator();
			while (it.hasNext()) {
				Entry<CodeTableModel, CheckBox> entry = it.next();
				entry.getValue().setChecked(true);
			}

		} else {
			Iterator<Entry<CodeTableModel, CheckBox>> it = checkboxMap
					.entrySet().iterator();
			while (it.hasNext()) {
				Entry<CodeTableModel, CheckBox> entry = it.next();
				entry.getValue().setChecked(false);
			}
		}
	}

	/**
	 * Clears every item box, then checks the models whose names appear in selectedNames. The list
	 * must be non-null, and an empty list changes nothing.
	 */
	public void setCheckedList(ArrayList<String> selectedNames) {
		log.debug("selectedNames.size(): " + selectedNames.size());

		if (selectedNames.size() >= 1) {
			boxAll.setChecked(false);
			// Called directly because setChecked(false) fires the listener only when boxAll was
			// checked before.
			onCheckedChanged(boxAll, false);
			int matchedNum = 0;
			for (String name : selectedNames) {
				for (CodeTableModel model : dataList) {
					// Models with blank names never match.
					if (!StringUtil.isBlank(model.name)) {
						if (model.name.equals(name)) {
							// Counted only if not yet checked, so a name listed twice adds one.
							if (!checkboxMap.get(model).isChecked()) {
								matchedNum++;
							}
							checkboxMap.get(model).setChecked(true);
							// Only the first model with a given name is checked.
							break;
						}
					}
				}
			}

			// matchedNum counts each newly checked model once. For example, 3 models with 3
			// distinct matching names re-check "all", which also leaves every box checked.
			if (matchedNum == dataList.size()) {
				boxAll.setChecked(true);
			}
		}
	}

	public void setOnMultiSelectDialogOkLisenter(
			OnMultiSelectDialogOkLisenter onOklistener) {
		// Must be set before OK is pressed for the selection to be delivered.
		this.onOklistener = onOklistener;
	}
}
