package co.peltavio.tflservicestatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private static List<Line> lines;

    /**
     * Expects a JSON array of line objects, each with "name" and a "lineStatuses" array; missing
     * required keys throw JSONException. The static list is replaced on every call.
     */
    public static List<Line> jsonParser(String inputJson) throws JSONException {

        lines = new ArrayList<Line>();
        JSONArray result = new JSONArray(inputJson);

        for (int i = 0; i < result.length(); i++) {

            //get jsonobject at that position
            JSONObject jsonObject = result.getJSONObject(i);

            //get name of line
            String name = jsonObject.getString("name");
            //for each line, get its statuses; a line may have several statuses
            //and descriptions, so they are packed in the lineStatuses json array
            //and then added to the stringBuilders
            JSONArray lineStatuses = jsonObject.getJSONArray("lineStatuses");
            StringBuilder stringBuilderStatus = new StringBuilder();
            StringBuilder stringBuilderDescription = new StringBuilder();
            //loop through the statuses and descriptions and append them
            //to their corresponding stringbuilders
            for (int j = 0; j < lineStatuses.length(); j++) {
                JSONObject statuses = lineStatuses.getJSONObject(j);

                //the status is stored as statusSeverityDescription and the
                //description, which may be missing, as reason
                String status = statuses.getString("statusSeverityDescription");
                // Duplicates are skipped by substring, so a status already contained in the text,
                // e.g. "Delays" after "Minor Delays", is not added again.
                if (!stringBuilderStatus.toString().contains(status)) {
                    //only append to the statusStringBuilder if it does not contain the status yet
                    stringBuilderStatus.append(status).append("\n");
                }
                String description = statuses.optString("reason");
                // optString gives "" for a missing reason, and every string contains "", so
                // missing reasons add nothing.
                if (!stringBuilderDescription.toString().contains(description)) {
                    stringBuilderDescription.append(description).append("\n\n");
                }


            }
            //place names, statuses and descriptions into an object to help us
            // have a list of name-status-description objects
            Line lineDataModel = new Line();
            lineDataModel.name = name;
            // trim drops the trailing separators, so "Good Service\n" becomes "Good Service".
            lineDataModel.status = stringBuilderStatus.toString().trim();
            lineDataModel.description = stringBuilderDescription.toString().trim();
            //add the object to the list
            lines.add(lineDataModel);
        }
        return lines;
    }
}
