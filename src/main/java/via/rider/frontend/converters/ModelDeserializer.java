/*
 * Custom Jackson deserializer that turns a JSON value into a PaymentMethodType.
 */
package via.rider.frontend.converters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import via.rider.frontend.payment2.PaymentMethodType;

public class ModelDeserializer extends JsonDeserializer<PaymentMethodType> {
    @Override
    public PaymentMethodType deserialize(JsonParser parser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        // Reads the whole value into a tree, whether it is a string or an object. This lets
        // PaymentMethodType.forValue inspect the complete node, and it leaves the parser
        // positioned after the value.
        JsonNode objectNode = parser.getCodec().readTree(parser);
        return PaymentMethodType.forValue(objectNode);
    }
}
