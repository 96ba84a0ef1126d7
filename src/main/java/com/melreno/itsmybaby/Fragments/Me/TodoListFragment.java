package com.melreno.itsmybaby.Fragments.Me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.itsmybaby.Activities.BaseActivity;
import com.melreno.itsmybaby.Adapters.TodoListAdapter;
import com.melreno.itsmybaby.Fragments.BaseDetailFragment;
import com.melreno.itsmybaby.Fragments.MainFragments.BaseContainerFragment;
import com.melreno.itsmybaby.Models.ImbaArrayResponse;
import com.melreno.itsmybaby.Models.ImbaResponse;
import com.melreno.itsmybaby.Models.Todo;
import com.melreno.itsmybaby.R;
import com.koushikdutta.async.future.FutureCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoListFragment extends BaseDetailFragment {

    /**
     * Host activity, cast in onAttach; every request and every action-bar view goes through it.
     */
    private BaseActivity ac;
    /**
     * Set in onViewCreated before the first load starts, so the load's callback always has a list
     * to fill.
     */
    ListView listView;
    /**
     * Replaced as a whole on each accepted load.
     */
    ArrayList<Todo> items;

    public static TodoListFragment newInstance() {
        TodoListFragment f = new TodoListFragment();

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ac = (BaseActivity) activity;

        TextView t = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (t != null) {
            t.setText(getResources().getString(R.string.todolist_3));
        }

        ac.sendScreenView("Yapılacaklar Listesi");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFullscreenBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_todolist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview_todolist);
        // Only the first load starts here; later loads come from successful deletes and refused
        // status changes.
        getTodoLists();
    }

    private void getTodoLists() {
        // No request body is sent (data is null).
        ac.request(true, null, "ToDoList", "GetToDoLists",
                new FutureCallback<String>() {

                    @Override
                    public void onCompleted(Exception e, String result) {
                        ImbaArrayResponse ir = new ImbaArrayResponse(result);
                        // Only a response that isEverytingOk accepts refills the list; otherwise
                        // the rows on screen stay as they were.
                        if (ac.isEverytingOk(ir)) {
                            fillListView(ir.getItems());
                        }
                    }
                });
    }

    private void fillListView(JSONArray items) {

        // A fresh list and adapter on each call, so reloads replace rows instead of appending to
        // them.
        this.items = new ArrayList<>();

        for (int i = 0; i < items.length(); i++) {
            Todo item = new Todo(items.optJSONObject(i));
            this.items.add(item);
        }

        listView.setAdapter(new TodoListAdapter(ac, this.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Todo todo = (Todo) parent.getAdapter().getItem(position);
                if (todo.isDone()) {
                    todo.setIsDone(false);
                    ((ImageView) (view.findViewById(R.id.imageview_todolist_tick))).setImageResource(R.drawable.check);
                    // The change is sent without waiting for the server; a refused change is shown
                    // and the list reloaded with the server's state.
                    changeStatus(todo.getId(), false);
                } else {
                    todo.setIsDone(true);
                    ((ImageView) (view.findViewById(R.id.imageview_todolist_tick))).setImageResource(R.drawable.check_ok);
                    changeStatus(todo.getId(), true);
                }
            }
        });
        listView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        // The press is consumed by returning true even when deleteTodo ignores a
                        // predefined item, so no tap follows it.
                        deleteTodo((Todo) (parent.getAdapter()
                                .getItem(position)));
                        return true;
                    }
                });
    }

    private void deleteTodo(Todo item) {
        // Predefined items are never deleted from here; for them the long press has no visible
        // effect.
        if (!item.isPredefined()) {
            // Built before the dialog and final so the yes listener can send it later, once the
            // user confirms.
            final JSONObject data = new JSONObject();
            try {
                data.put("id", item.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DialogInterface.OnClickListener d = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ac.request(true, data, "ToDoList", "Delete", new FutureCallback<String>() {

                        @Override
                        public void onCompleted(Exception e, String result) {
                            ImbaResponse ir = new ImbaResponse(result);
                            // The list reloads only after an accepted delete; a refused one leaves
                            // the row where it is.
                            if (ac.isEverytingOk(ir)) {
                                getTodoLists();
                            }
                        }
                    });
                }
            };
            showConfirmationDialog(d);
        }
    }

    /**
     * Yes runs the given listener; No only cancels the dialog, so nothing is sent.
     */
    private void showConfirmationDialog(DialogInterface.OnClickListener yesClick) {
        new AlertDialog.Builder(ac)
                .setMessage(getResources().getString(R.string.suretodelete))
                .setPositiveButton(getResources().getString(R.string.yes),
                        yesClick)
                .setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * status is the value the item now holds, already shown on its row before this request is
     * made.
     */
    private void changeStatus(int id, boolean status) {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The first argument is false here, unlike the other calls in these files; a refused
        // change is shown and the list reloaded, so the rows show the server's state again.
        ac.request(false, data, "ToDoList", "ChangeStatus", new FutureCallback<String>() {

            @Override
            public void onCompleted(Exception e, String result) {
                // Nothing is done on success, because the row and model were updated before the
                // request.
                if (!ac.isEverytingOk(new ImbaResponse(result)))
                    getTodoLists();
            }
        });
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Sets the activity's action-bar views again each time state is restored; unlike the diary
        // screen, this does not reload the list.
        TextView t = (TextView) ac.findViewById(R.id.textview_actionbar_title);
        if (t != null) {
            t.setText(getResources().getString(R.string.todolist_3));
        }
        ((ImageView) ac.findViewById(R.id.imageview_actionbar_right))
                .setImageResource(R.drawable.add);
        ac.findViewById(R.id.imageview_actionbar_right).setVisibility(View.VISIBLE);
        ac.findViewById(R.id.textview_actionbar_right).setVisibility(View.GONE);
        // The add button swaps in AddTodoFragment through the parent container, which must be a
        // BaseContainerFragment or the cast throws.
        ac.findViewById(R.id.imageview_actionbar_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((BaseContainerFragment) getParentFragment())
                                .replaceFragment(AddTodoFragment.newInstance(),
                                        true, true);
                    }
                });
    }
}
