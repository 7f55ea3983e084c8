/*
 * Holds the one shared Gson for server and local JSON; its CustomerDTO adapter sends every
 * CustomerDTO through CustomerDTO.of, so the raw server fields are kept.
 */
package cn.obrotec.sa;

import cn.obrotec.sa.dto.lead.CustomerDTO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

public class Constants {
    /** The server's date format, used for every JSON exchanged and stored. */
    public static final Gson GSON_SDF = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(CustomerDTO.class, (JsonDeserializer<CustomerDTO>) (json, type, context)
                    -> CustomerDTO.of(json.getAsJsonObject()))
            .create();
}
