package code.miaware.client.features.commands.arguments;

import code.miaware.client.features.modules.render.ItemESPModule;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

/**
 * An item id such as minecraft:diamond (read up to the next space), suggested from the item
 * registry by ItemESPModule.getItemSuggestions.
 */
public class ItemIdArgument implements ArgumentType<String> {
    @Override
    public String parse(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        ItemESPModule.getInstance().getItemSuggestions(builder.getRemaining()).forEach(builder::suggest);
        return builder.buildFuture();
    }
}
