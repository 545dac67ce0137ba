#version 150

// The hand (Sampler0 differs from Sampler1 there) as a heat mirage of the scene behind it.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform vec4 uScreen;  // width, height
uniform vec4 uParams;  // blur, distortion, edge
uniform vec4 uTint;
uniform vec4 uState;   // alpha, wave speed, time, wave amplitude
uniform float uQuality;

in vec2 texCoord;
out vec4 fragColor;

void main() {
    float difference = distance(texture(Sampler0, texCoord).rgb, texture(Sampler1, texCoord).rgb);
    if (difference < 0.02) discard;
    vec2 pixel = 1.0 / max(uScreen.xy, vec2(1.0));
    float t = uState.z * uState.y;
    vec2 uv = texCoord + vec2(sin(texCoord.y * 60.0 + t), cos(texCoord.x * 50.0 + t * 1.3)) * uState.w * uParams.y * pixel * 6.0;
    int samples = int(clamp(uQuality, 1.0, 16.0));
    vec3 sum = vec3(0.0);
    for (int i = 0; i < samples; i++) sum += texture(Sampler1, uv + vec2(0.0, float(i) - float(samples) / 2.0) * uParams.x * pixel).rgb;
    vec3 color = mix(sum / float(samples), uTint.rgb, uTint.a) + uParams.z * smoothstep(0.02, 0.3, difference) * 0.15;
    fragColor = vec4(color, uState.x);
}
