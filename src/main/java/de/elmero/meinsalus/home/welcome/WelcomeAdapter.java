package de.elmero.meinsalus.home.welcome;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.home.flitz.todo.TodoAdapter;
import de.elmero.meinsalus.home.welcome.rows.AppointmentRow;
import de.elmero.meinsalus.home.welcome.rows.AppointmentWrapper;
import de.elmero.meinsalus.home.welcome.rows.HeaderRow;
import de.elmero.meinsalus.home.welcome.rows.TodoRow;
import de.elmero.meinsalus.home.welcome.rows.WelcomeRow;
import de.elmero.meinsalus.widget.MoodGradientLineChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WelcomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Formats appointment times as a short weekday name and 24-hour time, for example "Mon 14:30"
     * in an English locale. The locale is read once, when the adapter is created.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("E HH:mm", Locale.getDefault());

    /**
     * Position i of the list shows rows.get(i), and this list is also used to look up rows when a
     * click happens.
     */
    private List<WelcomeRow> rows = new ArrayList<>();

    /**
     * Only the mood chart row reads this list. It starts empty, so the chart can be drawn before
     * any moods arrive.
     */
    private List<Mood> moods = new ArrayList<>();

    /**
     * Click callbacks call this without a null check.
     */
    private WelcomeAdapterClickListener listener;

    public WelcomeAdapter(WelcomeAdapterClickListener welcomeAdapterClickListener) {
        listener = welcomeAdapterClickListener;
    }


    private Cursor appointmentsCursor;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // viewType comes from getItemViewType, so it is the row's WelcomeRow.Type. Each case
        // creates the holder class that onBindViewHolder later casts to.
        switch (viewType) {
            case WelcomeRow.Type.MOOD_CHART:
                return new MoodChartViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_mood, viewGroup, false));
            case WelcomeRow.Type.HEADER:
                return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.welcome_header_view, viewGroup, false));
            case WelcomeRow.Type.TODO:
                return new TodoAdapter.TodoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.todo_list_item, viewGroup, false));
            case WelcomeRow.Type.TODO_EMPTY:
                return new EmptyTodoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.welcome_emtpy_todo_view, viewGroup, false));
            case WelcomeRow.Type.CALENDAR_EMPTY:
                return new EmptyCalendarViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.welcome_empty_cal_view, viewGroup, false));
            case WelcomeRow.Type.CALENDAR:
                return new CalendarViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.welcome_cal_list_item, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // This matches the holder's view type because getItemViewType returns the same value for
        // position i, so the casts below hold.
        int type = rows.get(i).getType();

        switch (type) {
            case WelcomeRow.Type.HEADER:
                onBindHeader((HeaderRow) rows.get(i), (HeaderViewHolder) viewHolder);
                break;
            case WelcomeRow.Type.TODO:
                onBindTodo(((TodoRow) rows.get(i)).getTodo(), (TodoAdapter.TodoViewHolder) viewHolder);
                break;
            case WelcomeRow.Type.TODO_EMPTY:
                onBindTodoEmpty((EmptyTodoViewHolder) viewHolder);
                break;
            case WelcomeRow.Type.CALENDAR_EMPTY:
                onBindAppointmentsEmpty((EmptyCalendarViewHolder) viewHolder);
                break;
            case WelcomeRow.Type.CALENDAR:
                onBindAppointment(((AppointmentRow) rows.get(i)).getAppointment(), (CalendarViewHolder) viewHolder);
                break;
            case WelcomeRow.Type.MOOD_CHART:
                onBindMoodChart((MoodChartViewHolder) viewHolder);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only for rows that return the same value here.
        return rows.get(position).getType();
    }

    private void onBindTodo(Todo todo, @NonNull TodoAdapter.TodoViewHolder todoViewHolder) {
        todoViewHolder.updateUiFromTodo(todo);

        todoViewHolder.itemView.setOnClickListener(view -> {
            int adapterPosition = todoViewHolder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (rows.get(adapterPosition) instanceof TodoRow) {
                    listener.onTodoClick(todoViewHolder, ((TodoRow) rows.get(adapterPosition)).getTodo());
                }
            }
        });
    }

    private void onBindAppointment(AppointmentWrapper appointment, CalendarViewHolder holder) {

        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (rows.get(adapterPosition) instanceof AppointmentRow) {
                    listener.onAppointmentClick(((AppointmentRow) rows.get(adapterPosition)).getAppointment());
                }
            }
        });

        holder.appointmentTitle.setText(appointment.getTitle());
        // The timestamp is taken as milliseconds since the epoch, as Date expects.
        holder.appointmentTime.setText(sdf.format(new Date(appointment.getTimestamp())));
    }

    private void onBindAppointmentsEmpty(EmptyCalendarViewHolder holder) {

    }

    private void onBindTodoEmpty(@NonNull EmptyTodoViewHolder viewHolder) {
        viewHolder.goToTodo.setOnClickListener(view -> listener.onOpenTodos());
    }

    private void onBindHeader(HeaderRow headerRow, HeaderViewHolder viewHolder) {
        // textRes is a string resource ID, so the setText(int) overload resolves it.
        viewHolder.text.setText(headerRow.getTextRes());
    }

    private void onBindMoodChart(MoodChartViewHolder viewHolder) {
        // The chart is given the adapter's current moods list, so each rebind after swapMoods
        // shows the newest data.
        viewHolder.moodLineChart.setMoods(moods);

        viewHolder.moodLineChart.setOnClickListener(view -> listener.onMoodChartClicked());
    }

    /**
     * Keeps the list the caller passes in, without copying it. Every row is rebound, because the
     * old and new lists are not compared.
     */
    public void swapRows(List<WelcomeRow> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public void swapMoods(List<Mood> moods) {
        this.moods = moods;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getType() == WelcomeRow.Type.MOOD_CHART) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * onTodoClick also receives the holder, so the receiver can work with the tapped item's view.
     */
    public interface WelcomeAdapterClickListener {
        void onTodoClick(TodoAdapter.TodoViewHolder holder, Todo todo);
        void onOpenTodos();
        void onAppointmentClick(AppointmentWrapper appointment);

        void onMoodChartClicked();
    }


    /**
     * The layout's root view is the TextView itself, so the cast in the constructor needs
     * welcome_header_view to have a TextView as its root.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }


    private static class CalendarViewHolder extends RecyclerView.ViewHolder {
        public TextView appointmentTitle;
        public TextView appointmentTime;

        public CalendarViewHolder(@NonNull View itemView) {
            super(itemView);
            appointmentTitle = itemView.findViewById(R.id.appointment_title);
            appointmentTime = itemView.findViewById(R.id.appointment_time_label);
        }
    }

    private static class EmptyTodoViewHolder extends RecyclerView.ViewHolder {
        Button goToTodo;

        public EmptyTodoViewHolder(@NonNull View itemView) {
            super(itemView);
            goToTodo = itemView.findViewById(R.id.btn_go_to_todos);
        }
    }

    /**
     * Holds no views, because the empty-calendar layout has nothing to bind.
     */
    private static class EmptyCalendarViewHolder extends RecyclerView.ViewHolder {
        public EmptyCalendarViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class MoodChartViewHolder extends RecyclerView.ViewHolder {
        public MoodGradientLineChart moodLineChart;

        public MoodChartViewHolder(View itemView) {
            super(itemView);
            this.moodLineChart = itemView.findViewById(R.id.mood_chart_list);
        }
    }
}
