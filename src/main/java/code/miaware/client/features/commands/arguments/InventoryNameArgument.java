package code.miaware.client.features.commands.arguments;

import code.miaware.api.system.client.InventoryManager;
import code.miaware.api.system.client.InventorySnapshot;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

/**
 * The name of a saved inventory: one word, with the saved names as suggestions.
 */
public class InventoryNameArgument implements ArgumentType<String> {
    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase();
        for (InventorySnapshot snapshot : InventoryManager.getInstance().getAllSnapshots()) {
            if (snapshot.getName().toLowerCase().startsWith(typed)) builder.suggest(snapshot.getName());
        }
        return builder.buildFuture();
    }
}
