/*
 * Shows a list of Person entries in a RecyclerView, one item_user_team row each, with a round
 * photo, the getNombre and getApepaterno values upper-cased, the email, and a radio button checked
 * from the person's select flag. Clicking the radio button reports the row's adapter position to
 * the listener set through setOnItemClickListener. The adapter never changes a select flag itself,
 * so the caller must update the list and refresh it.
 */
package seldetro.com.ihagroy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Person;

import java.util.List;

public class UserTeamAdapter extends RecyclerView.Adapter<UserTeamAdapter.ViewHolder> {

    private Context context;
    private List<Person> lista;
    /**
     * Static, so every UserTeamAdapter instance shares one listener, and the last call to
     * setOnItemClickListener on any of them wins.
     */
    private static OnItemClickListener clickListener;

    public UserTeamAdapter(List<Person> lista, Context context) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_team, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(lista.get(position));
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton rbSelect;
        private TextView tvName, tvEmail;
        private ImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);

            rbSelect = (RadioButton) itemView.findViewById(R.id.rbSelect);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }

        public void bind(Person user) {
            Functions.cambiarImagenCirculo(context, user.getRutafoto(), ivPhoto, R.drawable.ic_foto_perfil);
            // Both values must be non-null; for example "ana" and "ruiz" display as "ANA RUIZ".
            tvName.setText(user.getNombre().toUpperCase()+" "+user.getApepaterno().toUpperCase());
            tvEmail.setText(user.getCorreo());
            rbSelect.setChecked(user.isSelect());
            // The holder itself is the click listener, so a recycled holder needs no new listener
            // object on each bind.
            rbSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
            // (-1) while the row is being removed; a listener must be set before the first click.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
