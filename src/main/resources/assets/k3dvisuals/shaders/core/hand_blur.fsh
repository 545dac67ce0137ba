#version 150

// Sampler0: the frame with the hand, Sampler1: the frame before it. Where they differ is the hand.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform float BlurRadius;
uniform float Threshold;
uniform vec4 TintColor;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec4 hand = texture(Sampler0, texCoord);
    if (distance(hand.rgb, texture(Sampler1, texCoord).rgb) < Threshold) discard;
    vec2 step = BlurRadius / vec2(textureSize(Sampler0, 0));
    vec3 sum = vec3(0.0);
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) sum += texture(Sampler0, texCoord + vec2(x, y) * step).rgb;
    }
    fragColor = vec4(mix(sum / 25.0, TintColor.rgb, TintColor.a), 1.0);
}
