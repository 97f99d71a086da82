/*
 * Shows a fixed four-row list of study-plan questions, where each row opens a dialog of answers
 * and the picked answer goes to a listener. Row positions map to keys through vmMapping, keys map
 * to label and placeholder strings through viewMap, and setOptions fills the answer arrays per key
 * in modelMap. The host sets the listener and options, receives each choice, and passes chosen
 * values back through setSelectedNotify so rows show them in place of their placeholders.
 */
package com.teldavik.teldavik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.model.studyplan.StudyPlanOptions;

import java.util.HashMap;
import java.util.Map;

public class StudyPlanCustomFirstFragment extends Fragment {

    @Bind(R.id.study_plan_custom_list_view)
    ListView listView;

    private StudyPlanCustomListAdapter adapter;

    /**
     * Key to answer choices, null until setOptions runs; row clicks do nothing while it is null.
     */
    private Map<String, String[]> modelMap;
    /**
     * Key to the chosen answer, supplied by the host; a key with no entry shows its placeholder
     * instead.
     */
    private Map<String, String> selectedMap;
    /**
     * Row position 0 to 3 to key; the adapter's fixed count of 4 matches these four entries.
     */
    private Map<Integer, String> vmMapping;
    /**
     * Key to a pair of string resources: first is the row label, second the placeholder that also
     * titles the dialog.
     */
    private Map<String, Pair<Integer, Integer>> viewMap;

    private StudyPlanCustomSelectedListener listener;

    public interface StudyPlanCustomSelectedListener {
        void optionSelected(String key, String value);
    }

    public StudyPlanCustomFirstFragment() {

        vmMapping = new HashMap<>();

        vmMapping.put(0, "career");
        vmMapping.put(1, "education");
        vmMapping.put(2, "reviewDegree");
        vmMapping.put(3, "examTimes");

        viewMap = new HashMap<>();

        viewMap.put("career", new Pair<>(R.string.study_plan_custom_work_condition, R.string.study_plan_custom_work_condition_select));
        viewMap.put("education", new Pair<>(R.string.study_plan_custom_work_degree, R.string.study_plan_custom_work_degree_select));
        viewMap.put("reviewDegree", new Pair<>(R.string.study_plan_custom_work_study_level, R.string.study_plan_custom_work_study_level_select));
        viewMap.put("examTimes", new Pair<>(R.string.study_plan_custom_work_test_count, R.string.study_plan_custom_work_test_count_select));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_study_plan_custom_first, container, false);
        ButterKnife.bind(this, root);

        adapter = new StudyPlanCustomListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if (modelMap != null) {
                    // The dialog lists the answers for the clicked row's key; the row position i
                    // is final so the choice can be traced back to that row.
                    new AlertDialog.Builder(getContext())
                            .setItems(modelMap.get(vmMapping.get(i)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    onDialogItemSelected(i, dialogInterface, which);
                                }
                            })
                            .setTitle(viewMap.get(vmMapping.get(i)).second).show();
                }
            }
        });

        return root;
    }

    /**
     * Turns row and choice index into key and answer: choice 1 on row 2 sends "reviewDegree" with
     * the second entry of the reviewDegree array. Without a listener the choice is dropped.
     */
    final void onDialogItemSelected(int select, DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.optionSelected(vmMapping.get(select), modelMap.get(vmMapping.get(select))[i]);
        }
    }

    public void setListener(StudyPlanCustomSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all four answer lists at once; it touches no views, so it can run before the view
     * exists.
     */
    public void setOptions(StudyPlanOptions options) {
        modelMap = new HashMap<>();

        modelMap.put("career", options.careerArray);
        modelMap.put("education", options.educationArray);
        modelMap.put("reviewDegree", options.reviewDegreeArray);
        modelMap.put("examTimes", options.examTimesArray);
    }

    /**
     * Uses adapter, which exists only after onCreateView, so it must be called after the view is
     * created; the map is kept by reference.
     */
    public void setSelectedNotify(Map<String, String> selectedMap) {
        this.selectedMap = selectedMap;
        adapter.notifyDataSetChanged();
    }

    private class StudyPlanCustomListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always the four rows keyed in vmMapping.
            return 4;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row stores its holder as the tag, and a reused row reads
            // that holder back.
            if (view == null) {
                View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_study_plan_list, viewGroup, false);
                view = root;
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.desc.setText(viewMap.get(vmMapping.get(i)).first);

            // 判断是否有选中的判断路径
            if (selectedMap != null && selectedMap.get(vmMapping.get(i)) != null) {
                viewHolder.select.setText(selectedMap.get(vmMapping.get(i)));
            } else {
                viewHolder.select.setText(viewMap.get(vmMapping.get(i)).second);
            }

            return view;
        }
    }

    class ViewHolder {
        @Bind(R.id.item_study_plan_list_left)
        TextView desc;

        @Bind(R.id.item_study_plan_list_right)
        TextView select;

        /**
         * Fills desc and select from the row view through the ViewHolder binder.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
