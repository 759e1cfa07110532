/*
 * Loads the signed-in user's request history on a background thread and shows it in the
 * request_progress list. onCreateView sets the shared title bar, then starts HistoryService, whose
 * onPostExecute has Gson turn the JSON array into RequestProgressBO objects for a
 * RequestProgressAdapter whose rows lose their action area.
 */
package com.renlebex.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.adapters.RequestProgressAdapter;
import com.renlebex.app.model.RequestProgressBO;
import com.renlebex.app.util.Constant;
import com.renlebex.app.util.GsonContextLoader;
import com.renlebex.app.util.JSONParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * The signed-in user's past requests: number, service and date of each, shown as the pending list
 * shows them but without its payment and cancel actions.
 */
public class HistoryFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.request_progress, container, false);
		MainActivity.myText.setText(R.string.drawer_main_history);
		MainActivity.myText.setTextSize(20);
		listView = (ListView) view.findViewById(R.id.listView_requestprogress);
		// Runs on the thread pool rather than the serial executor, so this load doesn't wait
		// behind other AsyncTasks.
		new HistoryService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;
	}

	class HistoryService extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			return new JSONParser(getActivity()).getJSONArray(Constant.URL_GET_HISTORY);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran, and without an activity
			// there is nothing to show into.
			if (getActivity() == null) {
				return;
			}
			// A null array is reported as a connection timeout, and the list is left as it was.
			if (result == null) {
				Toast.makeText(getActivity(), R.string.connectiontimeout, Toast.LENGTH_SHORT).show();
				return;
			}
			ArrayList<RequestProgressBO> requests = new ArrayList<RequestProgressBO>(Arrays.asList(
					GsonContextLoader.getGsonContext().fromJson(result.toString(), RequestProgressBO[].class)));
			listView.setAdapter(new RequestProgressAdapter(getActivity(), requests, listView, null) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = super.getView(position, convertView, parent);
					// Hidden on every call, so a row reused from convertView stays without its
					// actions too.
					row.findViewById(R.id.ll_actions).setVisibility(View.GONE);
					return row;
				}
			});
		}
	}
}
