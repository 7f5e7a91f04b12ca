package org.rs.framework.util;

import android.widget.Spinner;
import android.widget.TextView;

import org.rs.framework.logging.RsLogger;
import org.rs.framework.model.CodeTableModel;

public class WidgetUtil {
	
	private static RsLogger log = RsLogger.getLogger(); 

	/**
	 * get spinner id
	 * 
	 * @param spinner
	 * @return the id of selected item of spinner
	 */
	public static String getSpinnerId(Spinner spinner) {
		String ret = "";
		try {
			// No selection, or a selected item that is not a CodeTableModel, throws here; it is
			// logged and "" is returned, as for a null id.
			ret = ((CodeTableModel) spinner.getSelectedItem()).id;
		} catch (Exception exception) {
			log.warn("", exception);
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * get spinner name
	 * 
	 * @param spinner
	 * @return the name of selected item of spinner
	 */
	public static String getSpinnerName(Spinner spinner) {
		String ret = "";
		try {
			ret = ((CodeTableModel) spinner.getSelectedItem()).name;
		} catch (Exception exception) {
			log.warn("", exception);
		}
		if (ret == null) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Set text null safety
	 * @param text
	 * @param value
	 */
	public static void setText(TextView text, String value){
		// A null TextView is ignored.
		if(text != null){
			text.setText(value);
		}
	}
}
