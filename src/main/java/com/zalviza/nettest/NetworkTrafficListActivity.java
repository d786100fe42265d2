/*
 * Shows per-tag network traffic totals in a list and can send them as a text report. onCreate
 * takes the rows from the launching intent's "Traffics" extra, or else builds them from
 * NetworkTrafficStatsian's current counters, and stores them in mTrafficInfos. Both the list
 * adapter and getReportContent read that one field. Pressing the SendReport button formats the
 * same rows as tab-separated text on a background thread and hands the text to
 * RemoteServer.commitFeedbacks.
 */
package com.zalviza.nettest;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalviza.R;
import com.zalviza.datacenter.RemoteServer;
import com.zalviza.util.MbConstant;

import java.util.ArrayList;
import java.util.List;

public class NetworkTrafficListActivity extends ListActivity{
	private static String TAG = "TrafficListActivity";
	TrafficListAdapter trafficinfoadapter;
	private List<NetworkTrafficInfo> mTrafficInfos;
	Button SendReport;
	/**
	 * Each click starts a new thread, so onClick returns at once and the report is built and
	 * submitted off the UI thread. Repeated clicks start separate submissions.
	 */
	class SendReportListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			new Thread(ReportbackRunnable).start();
		}
	}
	 private final Runnable ReportbackRunnable = new Runnable() {
	        @Override
	        public void run() {
	        	String contact = "reporter@mail.example";
	        	String content = getReportContent();
	        	// No image is attached; only the contact and the report text are sent.
	        	String imagePath = null;
	            
	            RemoteServer.commitFeedbacks(getApplicationContext(), contact, content, imagePath);
	        }
	    };
	@Override
    public void onCreate(Bundle  savedInstanceState )  {
		if(MbConstant.DEBUG)
			Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.network_trafficlist);
		
		SendReport = (Button)findViewById(R.id.SendReport);
		SendReport.setOnClickListener(new SendReportListener());
		
        // When any extras are present, the rows come only from the "Traffics" entry. If that entry
        // is missing, getParcelableArrayList yields null and no adapter is set.
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if(extras != null){
        	mTrafficInfos = extras.getParcelableArrayList("Traffics"); 
        }else{
        	// Without extras, a fresh list is filled from the statistics NetworkTrafficStatsian
        	// holds at this moment, one row per registered tag.
        	ArrayList<NetworkTrafficInfo> tList = new ArrayList<NetworkTrafficInfo>();
        	NetworkTrafficStatsian.getTrafficInfos(tList,0.5);
        	mTrafficInfos = tList;
        }
        
        // The adapter reads mTrafficInfos directly, so it is created only when the list exists;
        // otherwise only a debug log records the gap.
        if(mTrafficInfos != null){       
        	trafficinfoadapter = new TrafficListAdapter(this);    
        	setListAdapter(trafficinfoadapter);
        }else {
        	if(MbConstant.DEBUG)
        		Log.e(TAG, " traffic infos is null");
        }
       
	} 
	/**
	 * Builds one header line, then one tab-separated line per row in list order, with the seven
	 * values in the same order as the header columns. A missing list yields the literal text
	 * "null", and an empty list yields only the header.
	 */
	String getReportContent(){
		StringBuffer content = new StringBuffer(1024);
		if(mTrafficInfos != null){
			content.append("\n模块\t" +
					"上传\t" +
					"下载\t" +
					"总流量\t" +
					"均时\t" +
					"均流量\t" +
					"总次数\n");
			int len = mTrafficInfos.size();
			for(int i=0; i<len ; i++){
				content.append(mTrafficInfos.get(i).getTag() + "\t");
				content.append(mTrafficInfos.get(i).getUploadCount() + "\t");
				content.append(mTrafficInfos.get(i).getDownloadCount() + "\t");
				content.append(mTrafficInfos.get(i).getTotalCount() + "\t");
				content.append(mTrafficInfos.get(i).getPerDatacostTime() + "\t");
				content.append(mTrafficInfos.get(i).getPerDatacost() + "\t");				
				content.append(mTrafficInfos.get(i).getRequestCount() + "\n");
			}		
			return content.toString();
		}else{
			return "null";
		}
		
	}
	public void toastShort(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Holds the seven TextViews of one list row.
	 */
	public final class ViewHolder{		
		public TextView ModuleName;
		public TextView UploadCount;
		public TextView DownloadCount;
		public TextView TotalCount;
		public TextView PerDataTimecost;
		TextView PerDataCost;
		TextView RequestCount;
	}
	/**
	 * Serves rows straight from the activity's mTrafficInfos, so the count and positions match
	 * that list.
	 */
	public class TrafficListAdapter extends BaseAdapter{

		private LayoutInflater mInflater;		
		public TrafficListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);			    

		}
		@Override
		public int getCount() {
			return mTrafficInfos.size();
		}

		@Override
		public NetworkTrafficInfo getItem(int position) {
			return mTrafficInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			NetworkTrafficInfo trafficinfo = mTrafficInfos.get(position);
    		ViewHolder holder = new ViewHolder();  
            // A recycled row view is reused as it is; a new one is inflated from the row layout
            // only when none is offered.
            if (convertView == null) {  
            	convertView = mInflater.inflate(R.layout.network_trafficlistitem, null);
                
            }			 
			// The seven views are looked up on every call, whether the row view is new or
			// recycled.
			holder.ModuleName = (TextView)convertView.findViewById(R.id.ModuleName);
			holder.UploadCount = (TextView)convertView.findViewById(R.id.UploadCount);
			holder.DownloadCount = (TextView)convertView.findViewById(R.id.DownloadCount);
			holder.TotalCount = (TextView)convertView.findViewById(R.id.TotalCount);
			holder.PerDataTimecost = (TextView)convertView.findViewById(R.id.PerDataTimecost);
			holder.PerDataCost = (TextView)convertView.findViewById(R.id.PerDatacost);
			holder.RequestCount = (TextView)convertView.findViewById(R.id.RequestCount);

			holder.ModuleName.setText(trafficinfo.getTag());
            holder.UploadCount.setText(trafficinfo.getUploadCount());
            holder.DownloadCount.setText(trafficinfo.getDownloadCount());
            holder.TotalCount.setText(trafficinfo.getTotalCount());
            holder.PerDataTimecost.setText(trafficinfo.getPerDatacostTime());
            holder.PerDataCost.setText(trafficinfo.getPerDatacost());
            holder.RequestCount.setText(trafficinfo.getRequestCount());
			
			return convertView;
		}    
	}
}
