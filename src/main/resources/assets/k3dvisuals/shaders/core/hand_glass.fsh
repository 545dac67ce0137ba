#version 150

// The hand (Sampler0 differs from Sampler1 there) as glass: the scene behind, bent and blurred.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform vec4 uParams;  // blur, distortion, edge, radius
uniform vec4 uTint;
uniform vec4 uState;   // alpha, wave speed, time, wave amplitude
uniform float uQuality;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    vec4 hand = texture(Sampler0, texCoord);
    float difference = distance(hand.rgb, texture(Sampler1, texCoord).rgb);
    if (difference < 0.02) discard;
    vec2 pixel = 1.0 / vec2(textureSize(Sampler1, 0));
    vec2 wave = sin(texCoord.yx * 40.0 + uState.z * uState.y) * uState.w;
    vec2 uv = texCoord + (wave + (hand.rg - 0.5) * uParams.y) * pixel * 8.0;
    int samples = int(clamp(uQuality, 1.0, 16.0));
    vec3 sum = vec3(0.0);
    for (int i = 0; i < samples; i++) {
        float angle = 6.2831853 * float(i) / float(samples);
        sum += texture(Sampler1, uv + vec2(cos(angle), sin(angle)) * uParams.x * uParams.w * pixel).rgb;
    }
    vec3 glass = mix(sum / float(samples), uTint.rgb, uTint.a) + uParams.z * smoothstep(0.02, 0.3, difference) * 0.2;
    fragColor = vec4(glass, uState.x);
}
