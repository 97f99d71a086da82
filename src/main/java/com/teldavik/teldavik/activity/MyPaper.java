/*
 * Hosts two fragments in the R.id.my container and switches between them with the test and my_exam
 * title-bar tabs. MyTestFragment is added at creation; MyPaperFragment is added on the first
 * my_exam click and afterwards only shown or hidden. An examId or "paper" extra opens the screen
 * on the paper tab by simulating that click. An RxBus subscription makes the matching fragment
 * refresh when TAGTEXT or TAGEXAM is posted, and it is cut in onDestroy.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.fragment.MyPaperFragment;
import com.teldavik.teldavik.fragment.MyTestFragment;
import com.teldavik.teldavik.rxbus.RxBus;

import rx.Subscription;
import rx.observables.ConnectableObservable;

/*我的考试*/
public class MyPaper extends BaseActivity {
    /**
     * handleRxBusEvent compares bus events with equals against these two values: TAGTEXT refreshes
     * the test fragment, TAGEXAM the paper fragment.
     */
    public static   final String TAGTEXT="MyPaperTEXT";
    public static   final String TAGEXAM="MyPaperEXAM";


    public LinearLayoutManager layoutManager;
    public TextView test, my_exam;
    public boolean open;
    public boolean flag;
    /**
     * Stays true until the paper fragment has been added, so that later clicks only show it;
     * adding an already added fragment again would be rejected by the fragment manager.
     */
    public boolean  examFirst=true;
    private View viewTitle;
    public int pageIndex=1;
    FragmentTransaction fragmentTransaction;
    MyPaperFragment myPaperFragment=new MyPaperFragment();
    MyTestFragment myTestFragment=new MyTestFragment();
    private Subscription busSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper);
        viewTitle = getExamButton();
        requestBackButton();
        test = (TextView) viewTitle.findViewById(R.id.test);
        my_exam = (TextView) viewTitle.findViewById(R.id.my_exam);
        String id=getIntent().getStringExtra("examId");
        // The id is set before the paper fragment is added, so it is in place when the fragment
        // starts; it is null when the extra is absent.
        myPaperFragment.id=id;
         // Every switch begins a fresh transaction in this field, as a committed transaction
         // cannot be committed again.
         fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments restored after a recreation are dropped; the screen starts again with its own.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            fragmentTransaction.remove(restored);
        }
        fragmentTransaction.add(R.id.my,myTestFragment);
        fragmentTransaction.show(myTestFragment);
        fragmentTransaction.commit();
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(myPaperFragment);
                fragmentTransaction.show(myTestFragment);
                fragmentTransaction.commit();
                // The selected tab gets toolbar-colored text and its selected drawable, while the
                // other tab turns white.
                test.setTextColor(getResources().getColor(R.color.toolbar_color));
                test.setBackgroundResource(R.drawable.test);
                my_exam.setBackgroundResource(R.drawable.exam);
                my_exam.setTextColor(getResources().getColor(R.color.white));
                }
            });
        my_exam.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if(examFirst) {
                    fragmentTransaction.add(R.id.my, myPaperFragment);
                    fragmentTransaction.show(myPaperFragment);
                    fragmentTransaction.hide(myTestFragment);
                    examFirst=false;
                }
                else {
                    fragmentTransaction.hide(myTestFragment);
                    fragmentTransaction.show(myPaperFragment);
                }
                fragmentTransaction.commit();
                my_exam.setTextColor(getResources().getColor(R.color.toolbar_color));
                my_exam.setBackgroundResource(R.drawable.exam1);
                test.setBackgroundResource(R.drawable.test1);
                test.setTextColor(getResources().getColor(R.color.white));
                }
            });
        YApp.getInstance().count="";
        rxBus();
        // performClick runs the same path as a user tap, so the paper fragment is added and
        // examFirst cleared exactly as after a real click.
        if(!TextUtils.isEmpty(id)||!TextUtils.isEmpty(getIntent().getStringExtra("paper")) ){
            my_exam.performClick();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

    }


    public void rxBus() {
        // The subscriber is attached before connect, so no bus event is passed on before
        // handleRxBusEvent is listening; connect returns the Subscription that onDestroy cancels.
        ConnectableObservable<Object> observable = RxBus.getRxBusSingleton().publish();
        observable.subscribe(event -> handleRxBusEvent(event));
        busSubscription = observable.connect();
    }
    /**
     * Any event other than the two tags is ignored.
     */
    final void handleRxBusEvent(Object event) {
        if(event.equals(TAGTEXT)){
            myTestFragment.reflushText();
        }
        else if(event.equals(TAGEXAM)){
            myPaperFragment.reflushExam();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from reaching the fragments of a destroyed activity; it
        // relies on rxBus having run in onCreate.
        busSubscription.unsubscribe();
    }
}
