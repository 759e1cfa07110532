/*
 * Shows a fixed set of ten frequently asked questions in an expandable list, in English or Arabic.
 * onCreate stores the "url" and "title" strings from either the saved state or the arguments.
 * onCreateView retitles the host activity's shared header and points its home label at a fresh
 * MainActivity. It then calls setViewData, which has prepareListData fill the header list and the
 * answer map before both go to FAQListAdapter. The questions, the answers and the choice of
 * language all live in prepareListData.
 */
package com.renlebex.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renlebex.app.activities.MainActivity;
import com.renlebex.app.activities.SplashActivity;
import com.renlebex.app.adapters.FAQListAdapter;
import com.renlebex.app.util.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQFragment extends Fragment{

	ExpandableListView expListView;
	List<String> listDataHeader; // Header titles
	// Answers keyed by "Q" plus the question index
	HashMap<String, String> listDataChild;
	private View customActionBarView;
	private TextView txtView;


	private String text;
	private String title;

	/**
	 * Built anew on each setViewData call, together with the list view it is given.
	 */
	FAQListAdapter listAdapter;

	public FAQFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved state takes precedence over the arguments, so values restored after recreation
		// win over the ones the fragment was first created with.
		if (savedInstanceState != null) {
			getState(savedInstanceState);
		} else {
			getState(getArguments());
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Opting in makes the host call onCreateOptionsMenu and onPrepareOptionsMenu here, but
		// both only defer to the superclass, so no menu items are added.
		setHasOptionsMenu(true);

	}


	private void getState(Bundle bundle) {
		// The "url" key is read into text; both strings stay null when their key is absent from
		// the bundle.
		text = bundle.getString("url");
		title = bundle.getString("title");

	}
	


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 // Inflated with no parent, so the root view's layout parameters in faq_activity are not
		 // resolved against any container.
		 View view = inflater.inflate(R.layout.faq_activity, null);

		// These static views belong to MainActivity and must already be assigned there before this
		// view is created, or this step throws.
		MainActivity.myText.setText(R.string.drawer_main_faq);
		MainActivity.myText.setTextSize(20);
		MainActivity.homeText.setVisibility(View.VISIBLE);
		// Each time the FAQ view is built, the shared notification list is replaced with a new
		// empty one.
		SplashActivity.arrNotications = new ArrayList<>();
		MainActivity.homeText.setText(R.string.drawer_home);
		MainActivity.homeText.setBackgroundColor(Color.TRANSPARENT);
		MainActivity.homeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// CLEAR_TASK with NEW_TASK discards the current task's stack, so MainActivity
				// starts as its fresh root instead of returning here on back.
				Intent i = new Intent(getActivity(),MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		// The list view must be found before setViewData runs, because that method passes it to
		// the adapter and then sets the adapter on it.
		expListView = (ExpandableListView) view.findViewById(R.id.lvExp);



		// preparing list data
			setViewData();

			return view;


	}
	
	private void setViewData() {

		prepareListData();
		listAdapter = new FAQListAdapter(getActivity(), listDataHeader, listDataChild, expListView);
		// setting list adapter
		expListView.setAdapter(listAdapter);

	}
	
	private void prepareListData() {
		// The question and answer arrays of each language are parallel: answer i belongs to
		// question i. Each answer array must be at least as long as its question array, or the
		// loop below fails with an index error. Both pairs hold ten entries.
		final String[] questionaire_faq = {"1.Is there any warranty on the work you do?","2.When do I pay for the service I get?","3.Is it safe to pay through the app with my credit card?","4.Do I get a quotation before the work starts?","5.Is there a minimum charge per request?","6. Is there an urgent fee?","7. How many locations can I have in one account?","8. Can I cancel a request I made?","9. Do you cover the whole of Lebanon?","10. Can I have more than one service per request?"};
		final String[] answers_faq = {"We promise to always offer a top quality service by professional service providers; however, we acknowledge that mistakes happen because humans make mistakes, that’s why we offer a warranty of 30 days on all the jobs we handle.  The warranty only covers the faults that may have been caused by the service provider.", "You can pay cash to the service provider or with your credit card through the app (from VIEW SUBMITTED REQUESTS) once the service is rendered and you’re completely satisfied.", "Yes, it is perfectly safe as the app uses a gateway that is fully compliant with international standards security systems “Verified by Visa & MasterCard Secure Code”, which have strong authentication technologies to protect the online transactions from fraudulent activities.", "Yes, the service provider will prepare a quotation for you after assessing your request on site. Work will start once you approve the quotation by signing it.", "No, you pay according to the job you ask us to do for you, regardless of how big or small it is. However, a visiting fee may be charged if you decide not to proceed with the job.", "Yes, there is, it’s USD 25", "As many as you want.", "Yes you can do it from “VIEW SUBMITTED REQUESTS”, just please make sure you inform us at least 2 hours before the service provider is scheduled to arrive to the location.", "Not yet, but we’re working on it. Very soon we will cover the whole country.", "No, only one service is possible per request"};
		final String[] questionaire_faq_arabic = {"1.هل هناك أي ضمان على الخدمة المقدمة من قبلكم؟","2.متى ادفع مقابل الخدمة التي احصل عليها؟","3.هل يعد الدفع ببطاقتي الائتمانية من خلال التطبيق آمناً؟","4.هل يمكنني الحصول على عرض أسعار قبل البدء في تنفيذ الخدمة؟","5.هل هناك حد أدنى من الرسوم لتنفيذ الطلب؟","6.هل هناك رسوم خدمة عاجلة ؟","7.كم عدد المواقع التي يمكنني إضافتها ضمن حساب واحد؟","8.هل يمكنني إلغاء طلب قمت بتقديمه من خلال التطبيق؟","9.هل تغطي خدماتكم جميع المناطق في لبنان؟","10.هل يمكنني إضافة أكثر من خدمة واحدة لكل طلب؟"};
		final String[] answers_faq_arabic = {"نعدكم دائماً بتقديم خدمات ذات جودة عالية من مزودي خدمة محترفين، إلا أننا ندرك أن الإنسان يخطئ بين الحين والآخر لذا نقدم لكم ضماناً لمدة 30 يوماً على الخدمات التي نقوم بتنفيذها، ويغطي هذا الضمان فقط الأخطاء المرتكبة من قبل مزود الخدمة.","يمكنك الدفع نقداً لمزود الخدمة أو ببطاقتك الائتمانية بواسطة التطبيق (من خلال ”عرض الطلبات المقدمة“) وذلك بمجرد حصولك على الخدمة بشكلٍ مرضي لك.","نعم، يعتبر الدفع من خلال التطبيق آمناً تماماً وذلك بسبب توافق بوابتنا الإلكترونية كلياً مع المعايير الدولية لانظمة  الحماية من Visa & MasterCard Secure Code، والتي تحتوي على تقنيات توثيق عالية المستوى تهدف إلى حماية العمليات الإلكترونية من نشاطات الاحتيال.","نعم، سيقوم مزود الخدمة بتقديم عرض أسعار بعد تقييم طلبك، وسيبدأ في تنفيذ الخدمة عند موافقتك على عرض الأسعار من خلال توقيع النموذج.","لا، يتم الدفع مقابل الخدمة المطلوبة بغض النظر عن حجمها، صغيرة كانت أم  كبيرة. ولكن يمكن تطبيق رسوم زيارة اذا ما قررت عدم المضي بالعمل.","نعم، رسوم الخدمة العاجلة هي ٢٥ دولار","ليس هناك حد لعدد المواقع التي يمكن إضافتها.","نعم، يمكنك ذلك (من خلال ”عرض الطلبات المقدمة“)، ولكن نرجو إبلاغنا بذلك قبل ساعتين على الأقل من وصول مزود الخدمة إلى الموقع.","ليس بعد، ولكننا نسعى لتحقيق ذلك خلال فترة قصيرة.","كلا, لا يمكن ذلك. خدمة واحدة لكل طلب"};
		
		  // Fresh collections on every call, so rebuilding the view never adds a second copy of
		  // the questions.
		  listDataHeader = new ArrayList<String>();
		  listDataChild = new HashMap<String, String>();

		// Adding header and child data in the chosen language
		if (AccountUtils.getLanguage(getActivity()).equalsIgnoreCase("en")){
			for (int i = 0; i < questionaire_faq.length; i++) {
				listDataHeader.add(questionaire_faq[i]);
				// For i = 0 the header is the warranty question and the key is "Q0", so the header
				// at index i and the key "Q" plus i always name the same question and answer.
				listDataChild.put("Q" + i, answers_faq[i]);

			}
		}
		else{
			for (int i = 0; i < questionaire_faq_arabic.length; i++) {
				listDataHeader.add(questionaire_faq_arabic[i]);
				listDataChild.put("Q" + i, answers_faq_arabic[i]);

			}
		}
	}
	
}
