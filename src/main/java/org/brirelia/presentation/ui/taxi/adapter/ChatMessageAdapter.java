/*
 * Renders chat messages as list rows through an ArrayAdapter that starts with an empty list, so
 * messages are added through the inherited adapter methods. For each row, getView reuses or
 * inflates the row layout and fills in the sender's avatar, full name and message text. It applies
 * the light Roboto font and prints a time in H:mm format.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatUser;
import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {

    /**
     * Captured once when the adapter is built, and getView formats this same instant for every
     * row. All rows therefore show the same hour and minute, taken from the adapter's creation.
     */
    private DateTime dateTime = new DateTime();

    public ChatMessageAdapter(Context context) {
        super(context, R.layout.row_chat_taxi, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage = getItem(position);
        ChatUser user = chatMessage.getUser();
        // Inflates only when no recycled row is passed in. Every field below is overwritten, so a
        // reused row keeps nothing from its previous message.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_taxi, parent, false);
        }

        ImageView icon = convertView.findViewById(R.id.user_avatar);
        downloadImage(icon, user.getAvatar());
        TextView userNameTextView = convertView.findViewById(R.id.user_name_text_view);
        Fonts.INSTANCE.setFontRobotoLight(userNameTextView);
        userNameTextView.setText(String.format("%s %s", user.getFirstName(), user.getLastName()));
        TextView messageTextView = convertView.findViewById(R.id.user_message_text_view);
        Fonts.INSTANCE.setFontRobotoLight(messageTextView);
        messageTextView.setText(chatMessage.getMessage());
        TextView time = convertView.findViewById(R.id.message_time);
        Fonts.INSTANCE.setFontRobotoLight(time);
        time.setText(DateTimeFormat.forPattern("H:mm").print(dateTime));
        return convertView;
    }

    private void downloadImage(ImageView image, String url) {
        // Picasso loads the image asynchronously and falls back to default_avatar on a load error.
        // A null url makes Uri.parse throw NullPointerException, and the catch sets the same
        // default image directly.
        try {
            Picasso.get().load(Uri.parse(url)).error(R.drawable.default_avatar).into(image);
        } catch (NullPointerException e) {
            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_avatar));
        }
    }

}
